/*
 * Shows the training levels in a grid filled by LevelSelectAdapter and opens HowToActivity for the
 * tapped one, passing MODE 2 and the zero-based grid position as START_LEVEL. This screen is not
 * finished, so Back returns to it. After the grid is set up, the title view's height is set
 * through Utils.getYPixel.
 */
package age.analyzer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

public class TrainingSelectLevel extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.levellist_activity);
		
		
		LevelSelectAdapter levelSelectAdapter = new LevelSelectAdapter (getApplicationContext());
	    
		GridView lvLevels = (GridView) findViewById(R.id.levelGrid);
		lvLevels.setAdapter(levelSelectAdapter);
		lvLevels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent nextActivity = new Intent(getApplicationContext(), HowToActivity.class);
				nextActivity.putExtra("MODE", 2);
				nextActivity.putExtra("START_LEVEL", pos);
				startActivity(nextActivity);
				
			}
		});
		
		initTopContainer();
	}
	
	private void initTopContainer(){
        View topContainer = findViewById(R.id.textViewTitle);
        LinearLayout.LayoutParams topContainerParams = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
        topContainerParams.height = Utils.getYPixel(150);
	}
}
