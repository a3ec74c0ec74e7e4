/*
 * Wires the three menu buttons to onClick, starts the web promo load in onCreate, refreshes the
 * progress chart from Settings on every resume, and asks through ExitDialog before finishing on
 * Back. ExitDialog.initWeb in onCreate and ExitDialog.destrroy in onDestroy are a pair, so each
 * menu instance that sets up the promo also releases it.
 */
package age.analyzer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cysarel.ExitDialog;

/**
 * Main menu: starts the test, continues a saved one, opens training and shows the progress chart.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private XYLineChart chart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The banner's container gets a fixed height, as on the other screens.
		findViewById(R.id.adView).getLayoutParams().height = Utils.getYPixel(95);
		chart = (XYLineChart) findViewById(R.id.chart);
		findViewById(R.id.btnStartTest).setOnClickListener(this);
		findViewById(R.id.btnContinue).setOnClickListener(this);
		findViewById(R.id.btnTraining).setOnClickListener(this);
		ExitDialog.initWeb(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, not only in onCreate, so an age recorded on the result screen
		// appears as soon as the menu is back on top.
		chart.setScores(Settings.getProgressScore());
		chart.repaint();
	}

	@Override
	protected void onDestroy() {
		ExitDialog.destrroy(this);
		super.onDestroy();
	}

	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btnContinue:
			i = new Intent(this, HowToActivity.class);
			// GameActivity restores the progress that its onPause saved.
			i.putExtra("MODE", 1);
			break;
		case R.id.btnTraining:
			i = new Intent(this, TrainingSelectLevel.class);
			break;
		// Start test, and any other id, opens HowToActivity with no MODE, which begins a whole new
		// test.
		default:
			i = new Intent(this, HowToActivity.class);
		}
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		// onYesClicked ends the menu and onNoClicked leaves it open. The package name is passed so
		// the promo never offers this app itself.
		new ExitDialog(this, new ExitDialog.ExitDialogListener() {
			public void onYesClicked() {
				finish();
			}

			public void onNoClicked() {
			}
		}, getPackageName()).show();
	}
}
