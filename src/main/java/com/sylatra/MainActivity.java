/*
 * Collects the inputs for a concrete mix calculation, checks them, works out water, cement and
 * aggregate volume figures, and hands everything to the Results activity. onCreate binds the views
 * and then installs one listener per control. Each listener writes into shared fields, so the
 * submit handler reads whatever the controls last reported. Moving the grade or ratio seekbar
 * hides the exposure spinner and submit button and clears the concrete-type choice. The user must
 * then pick a type again, which rebuilds the exposure list for the new grade and ratio. Submit
 * runs water, plasticiser, cement, specific gravity and volume steps in order; any failed check
 * shows a toast and stops the chain.
 */
package com.sylatra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps all user input and intermediate results in instance fields rather than passing them
 * between methods. The submit handler and its confirmation dialog both read the same fields after
 * the calculation has filled them.
 */
public class MainActivity extends ActionBarActivity {

	private RadioGroup radioConcrete, radioAggregate, radioPlasticizer, radioPumpable;
	private RadioButton radioBtn1;
	private TextView notification, textGrade, textRatio, textZone, textView8, textView9, textView11, textView18;
	private SeekBar seekbar1, seekbar2, seekbar3;
	private Button btnSubmit, btnAbsorption, btnWabsSubmit, btnWabsCancel;
	private Spinner spinner1;
	/**
	 * sizeAggregrate is parsed from the checked aggregate radio button's label. zoneNumber runs
	 * from 1 to whatever the zone seekbar allows, and slump is taken from the first text field.
	 */
	private int concreteGrade, sizeAggregrate, zoneNumber ,slump;
	/**
	 * waterContent starts as a table value for the aggregate size, is raised for slump and then
	 * cut for water reduction. cementContent is derived from it, and changedWaterCementRatio is
	 * the coarse-volume correction set in obtainSpecificGravity.
	 */
	private double waterCementRatio, changedWaterCementRatio, waterContent, cementContent, sg_cement, sg_admixture, plasticizerContent,sg_coarse, sg_fine,waterReduction, fck;
	/**
	 * Percentages from the water absorption dialog; each is kept at 0 when its field is empty or
	 * rejected.
	 */
	private double wabsFine, wabsCoarse, freeFine, freeCoarse;
	/**
	 * Volume fractions of the aggregate: volumeFine is always 1 minus volumeCoarse. waterIncrement
	 * is the slump-adjusted water before any plasticiser reduction.
	 */
	private double volumeFine, volumeCoarse, waterIncrement;
	private EditText editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText21,editText22, editText23, editText24;
	private String concreteType,exposure;
	/**
	 * flag carries pass or fail from one submit step to the next and is also written by the
	 * high-cement dialog. flagWaterAbsorption turns true only when the dialog accepts a nonzero
	 * value. wabsflag records whether the last dialog field checked was within 100%.
	 */
	private boolean flag = false,flagWaterAbsorption,flagPlast, flagPumpable, wabsflag;
	/**
	 * Both formats use US symbols so the output always has a '.' decimal point, because several
	 * results are rounded by formatting and then parsing back with Double.parseDouble. sf keeps up
	 * to four decimals and sf2 always shows two.
	 */
	private DecimalFormat sf = new DecimalFormat("####.####", DecimalFormatSymbols.getInstance(Locale.US));  
	private DecimalFormat sf2 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeVariables, because every findViewById there
		// looks up views in this layout.
		setContentView(R.layout.activity_main);
		
		/**
		 * Creating the app folder on external storage.
		 */	
		String extStorage, newFolder = "/SylaTra";
		// mkdir creates only the final SylaTra folder inside the external storage root. The folder
		// is created just once, since the exists check skips it on later launches.
		extStorage = Environment.getExternalStorageDirectory().toString();
		File myNewFolder = new File(extStorage + newFolder);
		if (!myNewFolder.exists()) {
               myNewFolder.mkdir();
        }
		// initializeVariables must run first, because each setup method after it attaches
		// listeners to the view fields it fills.
		initializeVariables();
		setUpGradeCal();
		setUpWaterCementCal();
		setUpPlasticiser();
		cementCalculation();
		selectZone();
		isConcretePumpable();
		waterAbsorptionDetails();
		submitButton();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true when the about item was handled here; any other item is passed on to the
		// superclass.
		boolean flagAbout = false;
		int id = item.getItemId();		
		if (id == R.id.action_about) {
			openAboutApp();
			flagAbout = true;
		}
		if (!flagAbout)
			return super.onOptionsItemSelected(item);
		else
			return true;
	}

	private void openAboutApp() {
		// Builds a fixed, text-only about dialog whose OK button just closes it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Concrete Mix Design");
		alertDialogBuilder.setIcon(R.drawable.cmd_icon);
		alertDialogBuilder
				.setMessage("This App is useful for all the civil engineers, Structural engineers and contractors to calculate "
						+ "the materials proportion in to the concrete mix. It follows the guidelines of IS: 10262-2009 and IS: 456 for calculating the mix proportion."
						+ "Accurately calculates the amount of cement, water content, fine aggregate, coarse aggregates and admixture content per 1 m3 of concrete depending upon the "
						+ "desired strength and slump value. Simply enter the Grade of concrete, Choose water-cement ratio and fill out the properties of the materials you going to use and then"
						+ " press calculate. Amount of required quantities of the materials will be shown in the kilo grams/m3. For the best results it is advised to go for number of trials"
						+ " with the same quantities and then finalize the proportions as materials having different types of properties produce different types of results.\nPlease rate this application if you like it.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Looks up every main-layout view and sets the defaults the calculation uses until the user
	 * changes a control. The dialog fields editText21 to editText24 and the dialog buttons are not
	 * bound here; they are looked up each time the absorption dialog opens.
	 */
	private void initializeVariables() {
		textGrade = (TextView) findViewById(R.id.textView2);
		textRatio = (TextView) findViewById(R.id.textView4);
		textZone = (TextView) findViewById(R.id.textView13);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView18 = (TextView) findViewById(R.id.textView18);
		notification = (TextView) findViewById(R.id.notification);
		seekbar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekbar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekbar3 = (SeekBar) findViewById(R.id.seekBar3);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);
		editText6 = (EditText) findViewById(R.id.editText6);
		editText7 = (EditText) findViewById(R.id.editText7);
		radioAggregate = (RadioGroup) findViewById(R.id.radioAggregate);
		radioPlasticizer = (RadioGroup) findViewById(R.id.radioPlasticizer);
		radioConcrete = (RadioGroup) findViewById(R.id.radioConcrete);
		radioPumpable = (RadioGroup) findViewById(R.id.radioPumpable);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnAbsorption = (Button) findViewById(R.id.btnAbsorption);
		// These defaults stand until a seekbar is released or a radio button is checked. That is
		// why flagPlast and flagPumpable start true even if their radio groups have no choice yet.
		concreteGrade = 10;
		waterCementRatio = 0.40;
		flagPlast = true;
		flagPumpable = true;
		flagWaterAbsorption = false;
		concreteType = "Plain";
		zoneNumber = 1;
		wabsCoarse = 0.00;
		wabsFine = 0.00;
		freeCoarse = 0.00;
		freeFine = 0.00;
		wabsflag = true;
	}

	private void setUpGradeCal() {
		// Grade is 10 plus 5 per seekbar step; for example, progress 3 shows 25.
		textGrade.setText(""+(seekbar1.getProgress()*5 + 10));
		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Holds the grade worked out during dragging. concreteGrade itself changes
					// only when the drag stops, so the field never holds an in-between value.
					int progress = 10;
					public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
						progress = progresValue*5 + 10;
						// Hiding the spinner and submit button and clearing the type forces a new
						// concrete-type choice. That choice is what rebuilds the exposure list for
						// the new grade. clearCheck reports id -1, which matches no case in
						// cementCalculation, so nothing is rebuilt here.
						textView11.setVisibility(View.GONE);
						spinner1.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.GONE);
						notification.setVisibility(View.VISIBLE);
						radioConcrete.clearCheck();
					}
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					public void onStopTrackingTouch(SeekBar seekBar) {
						textGrade.setText(""+progress);
						concreteGrade = progress;
						notification.setVisibility(View.VISIBLE);
						textView11.setVisibility(View.GONE);
						spinner1.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.GONE);
						radioConcrete.clearCheck();

					}
				});
	}

	private void setUpWaterCementCal() {
		// Ratio is 0.40 plus 0.05 per step; for example, progress 2 shows 0.50.
		textRatio.setText(""+ sf2.format(0.40+ (seekbar2.getProgress()*0.05)));
		seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					double progress = 0.40;
					public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
						progress = 0.40+ (progresValue*0.05);
						// Round-tripping through sf2 snaps the sum to two decimals. Floating error
						// could otherwise leave a value like 0.55 slightly off, which would upset
						// the exact <= checks in cementCalculation.
						progress = Double.parseDouble(sf2.format(progress));
						textView11.setVisibility(View.GONE);
						spinner1.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.GONE);
						notification.setVisibility(View.VISIBLE);
						radioConcrete.clearCheck();
					}
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					public void onStopTrackingTouch(SeekBar seekBar) {
						textRatio.setText(""+sf2.format(progress));
						waterCementRatio = progress;
						textView11.setVisibility(View.GONE);
						spinner1.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.GONE);
						notification.setVisibility(View.VISIBLE);
						radioConcrete.clearCheck();
					}
				});
	}

	private void setUpPlasticiser() {
		// The choice sets flagPlast, which the submit handler and obtainSpecificGravity read, and
		// shows or hides the plasticiser dosage, water reduction and admixture gravity inputs. Any
		// other id changes nothing.
		radioPlasticizer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int radioId) {
						switch (radioId) {
						case R.id.radioYes:
							flagPlast = true;
							editText2.setVisibility(View.VISIBLE);
							editText3.setVisibility(View.VISIBLE);
							textView8.setVisibility(View.VISIBLE);
							textView9.setVisibility(View.VISIBLE);
							textView18.setVisibility(View.VISIBLE);
							editText7.setVisibility(View.VISIBLE);
							break;
						case R.id.radioNo:
							flagPlast = false;
							editText2.setVisibility(View.GONE);
							editText3.setVisibility(View.GONE);
							textView8.setVisibility(View.GONE);
							textView9.setVisibility(View.GONE);
							textView18.setVisibility(View.GONE);
							editText7.setVisibility(View.GONE);
							break;
						}
					}
				});
	}

	/**
	 * The spinner's adapter is filled only when a concrete type is chosen. Until then the list is
	 * empty, and the spinner stays hidden until a type is picked.
	 */
	private void cementCalculation() {
		List<String> list = new ArrayList<String>();
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);
		// For each type, the first condition that holds decides how many exposure levels, from
		// Mild upward, are allowed for the current ratio and grade. If none holds, the spinner and
		// submit button stay hidden.
		radioConcrete.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int radioId) {
						switch (radioId) {
						case R.id.radioPlain:
							concreteType = "Plain";
							btnSubmit.setVisibility(View.VISIBLE);
							textView11.setVisibility(View.VISIBLE);
							spinner1.setVisibility(View.VISIBLE);
							notification.setVisibility(View.GONE);

							// Each name is added at most once, so removing all five empties the
							// list before it is refilled; without this, entries would pile up on
							// every reselection.
							dataAdapter.remove("Extreme");
							dataAdapter.remove("Very Severe");
							dataAdapter.remove("Severe");
							dataAdapter.remove("Moderate");
							dataAdapter.remove("Mild");

							// Example for plain concrete: ratio 0.45 and grade 20 fail the first
							// test but pass the second, giving Mild to Very Severe.
							if (waterCementRatio <= 0.4 && concreteGrade >= 25) {
								dataAdapter.add("Mild");
								dataAdapter.add("Moderate");
								dataAdapter.add("Severe");
								dataAdapter.add("Very Severe");
								dataAdapter.add("Extreme");
								dataAdapter.notifyDataSetChanged();
							} else if (waterCementRatio <= 0.45 && concreteGrade >= 20) {
								dataAdapter.add("Mild");
								dataAdapter.add("Moderate");
								dataAdapter.add("Severe");
								dataAdapter.add("Very Severe");
								dataAdapter.notifyDataSetChanged();
							} else if (waterCementRatio <= 0.5 && concreteGrade >= 20) {
								dataAdapter.add("Mild");
								dataAdapter.add("Moderate");
								dataAdapter.add("Severe");
								dataAdapter.notifyDataSetChanged();
							} else if (waterCementRatio <= 0.6 && concreteGrade >= 15) {
								dataAdapter.add("Mild");
								dataAdapter.add("Moderate");
								dataAdapter.notifyDataSetChanged();
							} else if (waterCementRatio <= 0.6 && concreteGrade < 15) {
								dataAdapter.add("Mild");
								dataAdapter.notifyDataSetChanged();
							}
							else{
								btnSubmit.setVisibility(View.GONE);
								textView11.setVisibility(View.GONE);
								spinner1.setVisibility(View.GONE);
								Toast.makeText(MainActivity.this,"Selected combination of water-cement ratio and Concrete Grade is not stable for "
												+ "Plain Concrete Cement. Please Go back and Re-Select",Toast.LENGTH_LONG).show();
							}
							break;
						case R.id.radioReinforced:
							concreteType = "Reinforced";
							btnSubmit.setVisibility(View.VISIBLE);
							textView11.setVisibility(View.VISIBLE);
							spinner1.setVisibility(View.VISIBLE);
							notification.setVisibility(View.GONE);

							dataAdapter.remove("Extreme");
							dataAdapter.remove("Very Severe");
							dataAdapter.remove("Severe");
							dataAdapter.remove("Moderate");
							dataAdapter.remove("Mild");

							// Example for reinforced concrete: ratio 0.50 and grade 30 fail the
							// first three tests and pass the fourth (0.50 <= 0.5, 30 >= 25),
							// giving Mild and Moderate.
							if (waterCementRatio <= 0.4 && concreteGrade >= 40) {
								dataAdapter.add("Mild");
								dataAdapter.add("Moderate");
								dataAdapter.add("Severe");
								dataAdapter.add("Very Severe");
								dataAdapter.add("Extreme");
								dataAdapter.notifyDataSetChanged();
							} else if (waterCementRatio <= 0.45 && concreteGrade >= 35) {
								dataAdapter.add("Mild");
								dataAdapter.add("Moderate");
								dataAdapter.add("Severe");
								dataAdapter.add("Very Severe");
								dataAdapter.notifyDataSetChanged();
							} else if (waterCementRatio <= 0.45 && concreteGrade >= 30) {
								dataAdapter.add("Mild");
								dataAdapter.add("Moderate");
								dataAdapter.add("Severe");
								dataAdapter.notifyDataSetChanged();
							} else if (waterCementRatio <= 0.5 && concreteGrade >= 25) {
								dataAdapter.add("Mild");
								dataAdapter.add("Moderate");
								dataAdapter.notifyDataSetChanged();
							} else if (waterCementRatio <= 0.55 && concreteGrade >= 20) {
								dataAdapter.add("Mild");
								dataAdapter.notifyDataSetChanged();
							}
							else{
								btnSubmit.setVisibility(View.GONE);
								textView11.setVisibility(View.GONE);
								spinner1.setVisibility(View.GONE);
								Toast.makeText(MainActivity.this,"Selected combination of water-cement ratio and Concrete Grade is not stable for "
										+ "Reinforced Concrete Cement. Please Go back and Re-Select",Toast.LENGTH_LONG).show();
							}
							break;

						}
					}

				});
	}

	private void selectZone() {
		// Zone is seekbar progress plus one, so progress 0 is zone 1. Unlike grade and ratio,
		// changing the zone does not reset the exposure choice.
		textZone.setText(""+(seekbar3.getProgress()+1));
		seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					int progress = 1;
					public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
						progress = progresValue + 1;
						}
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					public void onStopTrackingTouch(SeekBar seekBar) {
						textZone.setText(""+progress);
						// zoneNumber changes only when the drag stops.
						zoneNumber = progress;
					}
				});
	}

	private void isConcretePumpable() {
		// Sets flagPumpable, which makes the submit handler cut the coarse volume by 10%. Any
		// other id leaves it unchanged.
		radioPumpable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int radioId) {
						switch (radioId) {
						case R.id.radioPumpYes:
							flagPumpable = true;
							break;
						case R.id.radioPumpNo:
							flagPumpable = false;
							break;
						}
					}
				});
	}

	private void waterAbsorptionDetails() {
		// wabsflag starts true so a dialog submit with every field blank has no earlier failure to
		// carry.
		wabsflag=true;
		btnAbsorption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A new dialog is built on every click, so the dialog's edit fields and buttons
				// are looked up again each time. The values survive only in the absorption fields.
				final Dialog waterAbsorptionDialog = new Dialog(MainActivity.this);
				waterAbsorptionDialog.setTitle("Water Absorption Details");
				waterAbsorptionDialog.setContentView(R.layout.water_absorption);
				editText21 = (EditText) waterAbsorptionDialog.findViewById(R.id.editText21);
				editText22 = (EditText) waterAbsorptionDialog.findViewById(R.id.editText22);
				editText23 = (EditText) waterAbsorptionDialog.findViewById(R.id.editText23);
				editText24 = (EditText) waterAbsorptionDialog.findViewById(R.id.editText24);
				btnWabsCancel = (Button) waterAbsorptionDialog.findViewById(R.id.btnWtrCancel);
				btnWabsSubmit = (Button) waterAbsorptionDialog.findViewById(R.id.btnWtrSubmit);
				
				// Only positive stored values are written back into the fields, so a value of 0
				// reopens as a blank field.
				if (wabsCoarse > 0.00)editText21.setText(String.valueOf(wabsCoarse));
				if (wabsFine > 0.00)editText22.setText(String.valueOf(wabsFine));
				if (freeCoarse > 0.00)editText23.setText(String.valueOf(freeCoarse));
				if (freeFine > 0.00)editText24.setText(String.valueOf(freeFine));
				
				btnWabsCancel.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						waterAbsorptionDialog.dismiss();
					}
				});
				
				btnWabsSubmit.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						// Each field is first checked for being empty. Any non-empty value is
						// parsed, and anything over 100 is rejected with a toast.
						if (editText21.getText().toString().length() > 0){
							wabsCoarse = Double.parseDouble(editText21.getText().toString());
							if (wabsCoarse > 100.00){
								Toast.makeText(MainActivity.this, "Water Absorption of Coarse Aggregate cannot be more than 100 %",Toast.LENGTH_SHORT).show();
								wabsCoarse = 0.00;
								wabsflag = false;
							}
							else wabsflag = true;
						}
						else { wabsCoarse = 0.00; wabsflag = true; }
						// A cleared field counts as 0.
						// Each later field is read only while every earlier one passed. One value
						// over 100% resets that value to 0 and skips the rest.
						if (editText22.getText().toString().length() > 0 && wabsflag){
							wabsFine = Double.parseDouble(editText22.getText().toString());
							if (wabsFine > 100.00){
								Toast.makeText(MainActivity.this, "Water Absorption of Fine Aggregate cannot be more than 100 %",Toast.LENGTH_SHORT).show();
								wabsFine = 0.00;
								wabsflag = false;
							}
							else wabsflag = true;
						}
						else if (editText22.getText().toString().length() == 0) wabsFine = 0.00;
						if (editText23.getText().toString().length() > 0 && wabsflag){
							freeCoarse = Double.parseDouble(editText23.getText().toString());
							if (freeCoarse > 100.00){
								Toast.makeText(MainActivity.this, "Free Moisture of Coarse Aggregate cannot be more than 100 %",Toast.LENGTH_SHORT).show();
								freeCoarse = 0.00;
								wabsflag = false;
							}
							else wabsflag = true;
						}
						else if (editText23.getText().toString().length() == 0) freeCoarse = 0.00;
						if (editText24.getText().toString().length() > 0 && wabsflag){
							freeFine = Double.parseDouble(editText24.getText().toString());
							if (freeFine > 100.00){
								Toast.makeText(MainActivity.this, "Free Moisture of Fine Aggregate cannot be more than 100 %",Toast.LENGTH_SHORT).show();
								freeFine = 0.00;
								wabsflag = false;
							}
							else wabsflag = true;
						}
						else if (editText24.getText().toString().length() == 0) freeFine = 0.00;
						
						// The dialog closes only when all checked fields passed and at least one
						// value is nonzero. Submitting with every field blank leaves it open. Once
						// set, flagWaterAbsorption is never cleared here again.
						if (wabsflag)if (wabsCoarse != 0.00 || wabsFine != 0.00 || freeCoarse != 0.00 || freeFine != 0.00){
							flagWaterAbsorption = true;
							waterAbsorptionDialog.dismiss();	
						}
					}
				});
				waterAbsorptionDialog.show();
			}
		});
	}

	private void submitButton() {
		// Runs the whole calculation on each press, reading the shared fields that the other
		// listeners keep current. Each stage stops at the first failed check with a toast.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view) {
				int selectedOption = radioAggregate.getCheckedRadioButtonId();
				radioBtn1 = (RadioButton) findViewById(selectedOption);
				// The aggregate size comes from the checked button's label text, and the base
				// water follows it. A size of 10 gives 208, 20 gives 186, and any other size gives
				// 165.
				sizeAggregrate = Integer.parseInt(radioBtn1.getText().toString());

				if (sizeAggregrate == 10)waterContent = 208;
				else if (sizeAggregrate == 20)waterContent = 186;
				else waterContent = 165;
				
				if (editText1.getText().toString().length() == 0)Toast.makeText(MainActivity.this,"Please Enter the Slump Value",Toast.LENGTH_SHORT).show();
				else {
							// With the plasticiser on, both dosage and water reduction must be
							// filled in; an empty dosage field is reported first.
							if (flagPlast && (editText2.getText().toString().length() == 0 || editText3.getText().toString().length() == 0)){
									if (editText2.getText().toString().length() == 0)Toast.makeText(MainActivity.this,"Please Enter the % of Plasticiser content",Toast.LENGTH_SHORT).show();
									else Toast.makeText(MainActivity.this,"Please Enter the % of water Reduction",Toast.LENGTH_SHORT).show();
							}
							else {
								slump = Integer.parseInt(editText1.getText().toString());
								// Only a slump from 1 to 300 goes on; 0 and values above 300 each
								// get their own toast.
								if (slump > 0 && slump <= 300){
									// Example: size 20 with slump 100 starts from 186. Since
									// 100/25 is a whole 4, the step count is 2, giving 6%, so the
									// water becomes 186 × 1.06 = 197.16.
									waterIncrement = calculateWaterIncrement(waterContent,slump);
									// waterIncrement keeps the slump-adjusted figure, while
									// waterContent goes on to take any plasticiser reduction.
									waterContent = waterIncrement;
									
									fck = calculatefck(concreteGrade);									
									
									if(flagPlast){
										waterReduction = Double.parseDouble(editText3.getText().toString());
										plasticizerContent = Double.parseDouble(editText2.getText().toString());
										
										// Dosage must be above 0 and at most 2, and water
										// reduction must be strictly between 0 and 100.
										if (plasticizerContent > 0 && plasticizerContent <= 2){
											if (waterReduction > 0 && waterReduction < 100){
												// Example: 197.16 with a 20% reduction gives 0.8 ×
												// 197.16 = 157.728. The int cast then truncates this
												// to 157.
												double newWaterContent = (100 - waterReduction)/100;
												newWaterContent = newWaterContent*waterContent;
												newWaterContent = Double.parseDouble(sf.format(newWaterContent));
												waterContent = (int) newWaterContent;
												flag = true;
											}
											else{
												Toast.makeText(MainActivity.this, "% of water Reduction should be more than 0 and less than 100",Toast.LENGTH_SHORT).show();
												flag = false;
											}
										}
										else {
											Toast.makeText(MainActivity.this,"% of Plasticizer should be between 0-2 %",Toast.LENGTH_SHORT).show();
											flag = false;
										}																												
									}
									else {
										// With no plasticiser, water is left as the slump-adjusted
										// value, and dosage and reduction are sent as 0.
										flag = true;
										waterReduction = 0;
										plasticizerContent = 0;
									}
									
									if (flag){
										
										// Example: 157 water at ratio 0.45 gives a cement content
										// of about 348.9.
										cementContent = waterContent/waterCementRatio;
										// String.valueOf gives "null" if nothing is selected, and
										// both minimum-cement tables map that to 1.
										exposure = String.valueOf(spinner1.getSelectedItem());
										double min_cement;
										if (concreteType.equals("Plain"))min_cement = mincement_plain(exposure);
										else min_cement = mincement_reinforced(exposure);

										if (cementContent >= min_cement)flag = true;
										else {
											flag = false;
											Toast.makeText(MainActivity.this,"Cement Value comes out to be less than Minimum Acceptable Value. Please Decrease Water-Cement Ratio", Toast.LENGTH_SHORT).show();
										}
									}
									
									// Runs only after the cement check passes. It also sets
									// changedWaterCementRatio, which the volume step below needs.
									if (flag)flag = obtainSpecificGravity();
									
									if (flag) {
										// Example: size 20, zone 2 gives 0.62, and ratio 0.45 adds
										// 0.01 for 0.63. Pumpable concrete then uses 0.63 × 0.9 =
										// 0.567, leaving a fine volume of 0.433.
										volumeCoarse = calculateVolume(sizeAggregrate,zoneNumber);
										volumeCoarse = Double.parseDouble(sf.format(volumeCoarse));
										volumeCoarse = volumeCoarse + changedWaterCementRatio;
										
										if (flagPumpable){
											volumeCoarse = volumeCoarse*0.90;
											volumeCoarse = Double.parseDouble(sf.format(volumeCoarse));
										}

										volumeFine = 1 - volumeCoarse;
										volumeFine = Double.parseDouble(sf.format(volumeFine));  
										
										// Cement below 450 goes straight to Results; anything
										// higher first asks the user to confirm in a dialog.
										if (cementContent < 450){
										flag = true;
										// The extra keys here and in the dialog branch must match
										// the names read in Results, and both branches send the
										// same set.
										Intent i = new Intent(MainActivity.this, Results.class);
										i.putExtra("concreteGrade", concreteGrade);
										i.putExtra("sizeAggregrate", sizeAggregrate);
										i.putExtra("waterCementRatio", waterCementRatio);
										i.putExtra("slump", slump);
										i.putExtra("waterContent", waterContent);
										i.putExtra("waterIncrement", waterIncrement);
										i.putExtra("fck", fck);
										i.putExtra("flagPlast", flagPlast);
										i.putExtra("plasticizerContent", plasticizerContent);
										i.putExtra("waterReduction", waterReduction);
										i.putExtra("concreteType", concreteType);
										i.putExtra("cementContent", cementContent);
										i.putExtra("zoneNumber", zoneNumber);
										i.putExtra("exposure", exposure);
										i.putExtra("changedWaterCementRatio", changedWaterCementRatio);
										i.putExtra("flagPumpable", flagPumpable);
										i.putExtra("sg_coarse", sg_coarse);
										i.putExtra("sg_fine", sg_fine);
										i.putExtra("sg_cement", sg_cement);
										i.putExtra("sg_admixture", sg_admixture);
										i.putExtra("volumeCoarse", volumeCoarse);
										i.putExtra("volumeFine", volumeFine);
										i.putExtra("flagWaterAbsorption", flagWaterAbsorption);
										i.putExtra("wabsCoarse", wabsCoarse);
										i.putExtra("wabsFine", wabsFine);
										i.putExtra("freeCoarse", freeCoarse);
										i.putExtra("freeFine", freeFine);
										startActivity(i);  
										overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
										// Finishing removes this screen from the back stack, so
										// Back from Results does not return to the filled-in form.
										finish();
										}
										else{
											flag = false;
											// Runs later on the user's choice: Next sends the same
											// extras as the direct path, and Cancel only sets flag
											// false and leaves the form as it is.
											DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													switch (which) {
													case DialogInterface.BUTTON_POSITIVE:
														flag = true;
														Intent i = new Intent(MainActivity.this, Results.class);
														i.putExtra("concreteGrade", concreteGrade);
														i.putExtra("sizeAggregrate", sizeAggregrate);
														i.putExtra("waterCementRatio", waterCementRatio);
														i.putExtra("slump", slump);
														i.putExtra("waterContent", waterContent);
														i.putExtra("waterIncrement", waterIncrement);
														i.putExtra("fck", fck);
														i.putExtra("flagPlast", flagPlast);
														i.putExtra("plasticizerContent", plasticizerContent);
														i.putExtra("waterReduction", waterReduction);
														i.putExtra("concreteType", concreteType);
														i.putExtra("cementContent", cementContent);
														i.putExtra("zoneNumber", zoneNumber);
														i.putExtra("exposure", exposure);
														i.putExtra("changedWaterCementRatio", changedWaterCementRatio);
														i.putExtra("flagPumpable", flagPumpable);
														i.putExtra("sg_coarse", sg_coarse);
														i.putExtra("sg_fine", sg_fine);
														i.putExtra("sg_cement", sg_cement);
														i.putExtra("sg_admixture", sg_admixture);
														i.putExtra("volumeCoarse", volumeCoarse);
														i.putExtra("volumeFine", volumeFine);
														i.putExtra("flagWaterAbsorption", flagWaterAbsorption);
														i.putExtra("wabsCoarse", wabsCoarse);
														i.putExtra("wabsFine", wabsFine);
														i.putExtra("freeCoarse", freeCoarse);
														i.putExtra("freeFine", freeFine);
														startActivity(i);  
														overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
														finish();
														break;

													case DialogInterface.BUTTON_NEGATIVE:
														flag = false;
														break;
													}
												}
											};
											AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
											// The cement figure is shown with up to four decimals
											// through sf.
											builder.setMessage("Cement value is "+sf.format(cementContent)+". This much cement Content may increase the risk of cracking. Do you still want to Continue??")
															.setPositiveButton("Next",dialogClickListener).setNegativeButton("Cancel", dialogClickListener)
															.show();
										}
									}
								} 
								else if (slump == 0)Toast.makeText(MainActivity.this, "Slump value cannot be 0",Toast.LENGTH_SHORT).show();
									else Toast.makeText(MainActivity.this, "Slump value cannot be more than 300",Toast.LENGTH_SHORT).show();
								}
					
							}
				}
			});
		}

	/**
	 * Checks the four specific gravity inputs in a fixed order and returns true only when every
	 * required one is present and positive. The first missing or non-positive value shows its
	 * toast and leaves the result false. The admixture value is required only when the plasticiser
	 * is on.
	 */
	private boolean obtainSpecificGravity() {
		boolean flag = false;

		// The correction is 0.01 for every 0.05 the ratio sits below 0.5, and negative above it.
		// For example, 0.40 gives +0.02 and 0.60 gives -0.02. It is set before any input is
		// checked, so it is updated even when this method returns false.
		changedWaterCementRatio = 0.5 - waterCementRatio;
		changedWaterCementRatio = changedWaterCementRatio / 0.05;
		changedWaterCementRatio = 0.01 * changedWaterCementRatio;
		changedWaterCementRatio = Double.parseDouble(sf.format(changedWaterCementRatio));

		if (editText4.getText().toString().length() > 0){
			sg_cement = Double.parseDouble(editText4.getText().toString());
			if (sg_cement > 0){		
				if (editText5.getText().toString().length() > 0){
					sg_coarse = Double.parseDouble(editText5.getText().toString());
					if (sg_coarse > 0){	
						if (editText6.getText().toString().length() > 0){
							sg_fine = Double.parseDouble(editText6.getText().toString());
							if (sg_fine > 0){																
								if (flagPlast){
									if (editText7.getText().toString().length() > 0){
										sg_admixture = Double.parseDouble(editText7.getText().toString());
										if (sg_admixture > 0){
											flag = true;
										}
										else Toast.makeText(this, "Specific gravity of AdMixture should be greater than 0", Toast.LENGTH_SHORT).show();
									}
									else Toast.makeText(this, "Please enter specific gravity of Admixture", Toast.LENGTH_SHORT).show();
								}
								else {
									// With no plasticiser, admixture gravity is sent as 0 and no
									// input is needed.
									sg_admixture = 0;
									flag = true;
								}

							}
							else Toast.makeText(this, "Specific gravity of Fine Aggregate should be greater than 0", Toast.LENGTH_SHORT).show();
						}
						else Toast.makeText(this, "Please enter specific gravity of Fine Aggregate", Toast.LENGTH_SHORT).show();
					}
					else Toast.makeText(this, "Specific gravity of Coarse Aggregate should be greater than 0", Toast.LENGTH_SHORT).show();
				}
				else Toast.makeText(this, "Please enter specific gravity of Coarse Aggregate", Toast.LENGTH_SHORT).show();
			}
			else Toast.makeText(this, "Specific gravity of Cement should be greater than 0", Toast.LENGTH_SHORT).show();	
		}
		else Toast.makeText(this, "Please enter specific gravity of Cement", Toast.LENGTH_SHORT).show();
		
		return flag;
	}

	// Adds 3% water for every started 25 mm of slump above 50 mm.
	private double calculateWaterIncrement(double water, int slump) {
		Double temp, it;
		Integer i, watercontent;
		Double d = 3.0;
		// The base water is truncated to a whole number before scaling; slumps of 50 or less
		// return it unchanged.
		watercontent = (int) water;
		temp = watercontent * 1.0;
		// it is the exact quotient and i the truncated one, so they are equal only when the slump
		// is a multiple of 25. Example: 75 gives 3.0 and 3, so i becomes 1 (3%), while 76 gives i
		// = 2 (6%).
		it = slump * 1.0 / 25;
		i = slump / 25;
		if (slump > 50) {
			if (it == i * 1.0)i = i - 2;
			else i = i - 1;
			d = d * i;
			temp = temp * (1 + d / 100);
		}
		return temp;
	}
	
	/**
	 * Target strength is the grade plus 1.65 times s. s is 3.5 below grade 20, 4 below 30, and 5
	 * otherwise; for example, grade 25 gives 25 + 6.6 = 31.6.
	 */
	private double calculatefck(Integer grade) {
		double s,ins;
		if(grade<20)s=3.5;
		else if(grade <30)s=4;
		else s=5;
		ins=grade+(1.65*s);
		return ins;
	}
	
	/**
	 * Returns the plain-concrete minimum cement for an exposure name. Any name not in the list
	 * returns 1, so nearly any cement content passes.
	 */
	public Integer mincement_plain(String str)
	  {	  
	    if(str.equals("Mild"))return 220;
	    else if(str.equals("Moderate"))return 240;
	    else if(str.equals("Severe"))return 250;
	    else if(str.equals("Very Severe"))return 260;
	    else if(str.equals("Extreme"))return 280;
	    else return 1;
	  }
	/**
	 * Same lookup for reinforced concrete: Mild and Moderate share 300, and unknown names return
	 * 1.
	 */
	public Integer mincement_reinforced(String str)
	  {	  
	    if(str.equals("Mild"))return 300;
	    else if(str.equals("Moderate"))return 300;
	    else if(str.equals("Severe"))return 320;
	    else if(str.equals("Very Severe"))return 340;
	    else if(str.equals("Extreme"))return 360;
	    else return 1;
	  }
	
	/**
	 * Looks up the base coarse volume by zone and size. Each zone step adds 0.02, a zone other
	 * than 1 to 3 uses the last row, and a size other than 10 or 20 uses the third column. For
	 * example, zone 3 with size 20 gives 0.64.
	 */
	private double calculateVolume(int sizeAgg, int zone) {
		double volume;
		if (zone == 1) {
			if (sizeAgg == 10)volume = 0.44;
			else if (sizeAgg == 20)volume = 0.60;
			else volume = 0.69;
		} 
		else if (zone == 2) {
			if (sizeAgg == 10)volume = 0.46;
			else if (sizeAgg == 20)volume = 0.62;
			else volume = 0.71;
		} 
		else if (zone == 3) {
			if (sizeAgg == 10)volume = 0.48;
			else if (sizeAgg == 20)volume = 0.64;
			else volume = 0.73;
		} 
		else {
			if (sizeAgg == 10)volume = 0.50;
			else if (sizeAgg == 20)volume = 0.66;
			else volume = 0.75;
		}
		return volume;
	}
}
