/*
 * Shows the final quantities for one cubic metre of concrete and lets the user save or share them
 * as a text file. onCreate binds the views and reads the inputs passed in the launching Intent's
 * extras. It then computes the admixture, cement, water and aggregate volumes and masses, and
 * corrects the water for aggregate absorption and moisture when that data was given.
 * populateResults fills the screen and builds fileContent at the same time, and both save and
 * share write fileContent, so they rely on onCreate having run it. Files made for sharing go into
 * a separate folder that onDestroy empties and removes.
 */
package com.sylatra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Results extends ActionBarActivity {
	/**
	 * The fixed US symbols keep the decimal separator a dot, so the strings these formatters
	 * produce can be passed back to Double.parseDouble to round a value. sf keeps two to three
	 * decimals, so 1161.1298 becomes 1161.13.
	 */
	private DecimalFormat sf=new DecimalFormat("###0.00#", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Rounds to at most four decimals with no forced zeros, so 0.126984 becomes 0.127. The integer
	 * part is optional, so values below one may print without a leading zero, which parseDouble
	 * still reads.
	 */
	private DecimalFormat sf2=new DecimalFormat("####.####", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Display format with one to three decimals: 25 prints as 25.0 and 0.45 stays 0.45.
	 */
	private DecimalFormat sf3=new DecimalFormat("###0.0##", DecimalFormatSymbols.getInstance(Locale.US));
	private TextView textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10,textView11,textView12,textView13,textView14,textView15,textView16,textView17,textView18,textView19,textView20,textView21,textView22,textView23,textView24,textView29,textView30,textView31,textView32;					
	private TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8;
	private Button btnNewCal;
	private int concreteGrade,sizeAggregrate,slump,zoneNumber;
	/**
	 * Inputs from the extras plus values derived in onCreate: volumes as parts of 1 m3 and masses
	 * in kg. waterContent is overwritten there when the absorption correction applies.
	 */
	private double waterCementRatio,waterContent,fck,plasticizerContent,waterReduction,volumeChemical,volumeCoarse,volumeFine,sg_coarse,sg_fine,sg_cement,sg_admixture,wabsCoarse,wabsFine,freeCoarse,freeFine,cementContent,massChemical,massCoarse,massFine,volumeConcrete,volumeCement,volumeWater,volumeAggregate;
	/**
	 * The plain-text report that saveFile and shareFile write. It stays null until populateResults
	 * runs.
	 */
	private String concreteType,fileContent;
	private boolean flagPlast,flagWaterAbsorption,flagPumpable;
	/**
	 * Reassigned every time the about dialog is built.
	 */
	private Button abtOk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);
        // Views can only be looked up after setContentView, and they must be bound before
        // populateResults fills them.
        initializeVariables();
		retrieveVariables();
		// The plasticizer dose is a percent of the cement mass. For example, 1% of 400 kg gives 4
		// kg, and with a specific gravity of 1.145 that is 4/1145, which rounds to 0.0035 m3.
		if(flagPlast){
			massChemical=(plasticizerContent*cementContent)/100;
			massChemical=Double.parseDouble(sf2.format(massChemical));	
			volumeChemical=massChemical/(sg_admixture*1000);
			volumeChemical=Double.parseDouble(sf2.format(volumeChemical));
		}else{
			// Zero here makes the aggregate volume subtraction below ignore the admixture.
			massChemical=0.0;
			volumeChemical=0.0;
		}		
		// The whole mix is designed for one cubic metre, so every volume below is a fraction of
		// it.
		volumeConcrete=1.0;		
		// With 400 kg of cement and a specific gravity of 3.15, this is 400/3150 = 0.126984, which
		// rounds to 0.127.
		volumeCement=cementContent/(sg_cement*1000);
		volumeCement=Double.parseDouble(sf2.format(volumeCement));
		volumeWater=waterContent/1000;
		volumeWater=Double.parseDouble(sf2.format(volumeWater));//converting the watercontent into volume; 
		// Aggregate fills whatever volume is left. With the example values this is
		// 1-(0.127+0.186+0.0035) = 0.6835, and each term was already rounded to four decimals
		// before the subtraction.
		volumeAggregate=volumeConcrete-(volumeCement+volumeWater+volumeChemical);
		volumeAggregate=Double.parseDouble(sf2.format(volumeAggregate));
		// fck is rounded only for display and the report; nothing else here uses it.
		fck=Double.parseDouble(sf2.format(fck));
		// The aggregate volume is split by the coarse and fine fractions. For example,
		// 0.6835*0.62*2.74*1000 = 1161.1298, which becomes 1161.13, and 0.6835*0.38*2.74*1000
		// gives 711.66.
		massCoarse=volumeAggregate*volumeCoarse*sg_coarse*1000;
		massCoarse=Double.parseDouble(sf.format(massCoarse));
		massFine=volumeAggregate*volumeFine*sg_fine*1000;
		massFine=Double.parseDouble(sf.format(massFine));
		// This runs after the masses, so they use the uncorrected water volume. Absorption
		// percents of each mass are added and free-moisture percents are subtracted: 186 + 0.5% of
		// 1000 - 2% of 700 = 177. The result is not rounded here; only sf3 formats it.
		if(flagWaterAbsorption)
			waterContent=waterContent+(wabsCoarse*massCoarse/100)+(wabsFine*massFine/100)-(freeCoarse*massCoarse/100)-(freeFine*massFine/100);
		populateResults();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.results, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the three items handled here; any other item is passed to the superclass.
		boolean result=true;
		int id = item.getItemId();
		if (id == R.id.action_aboutus) {
			displayAboutUs();
		}else if (id == R.id.action_save) {
			saveFile();
		}else if (id == R.id.action_share) {
			shareFile();
		}
		else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	///////////////////File Related Functions/////////////////
	private void saveFile(){
		// Nothing is written until the user presses Ok in this dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("File Name"); 
		alert.setMessage("Please provide a file name:"); 

		final EditText input = new EditText(this); 
		alert.setView(input); 

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {
				String filename=input.getText().toString();
				FileOperation fop=new FileOperation();
				// The typed name is used as it is, with .txt appended, so an empty name yields a
				// file called ".txt".
				String fpath=Environment.getExternalStorageDirectory().getPath()+"/SylaTra/"+filename+".txt";//path of the file to be created
				File file = new File(fpath);
				// An existing file is never overwritten; the user only gets a toast.
				if(file.exists())
					Toast.makeText(getApplicationContext(), filename+".txt already exists", Toast.LENGTH_SHORT).show();
				else
				{
					// write receives the folder-relative name without the storage root or the .txt
					// extension, whereas the existence check above builds the full path.
					fop.write("/SylaTra/"+filename,fileContent);//creating a new file in a new folder named SylaTra
					// Which toast appears depends on the boolean this write call returns.
					if(fop.write("/SylaTra/"+filename,fileContent))
						Toast.makeText(getApplicationContext(), filename+".txt created", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), "An Error occurred while Creating the File", Toast.LENGTH_SHORT).show();
				}
			} 
		}); 

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
				dialog.dismiss();
			} 
		}); 

		alert.show();
	}
	private void shareFile(){		
		// The sharing folder is separate from the save folder because onDestroy deletes it.
		String newFolder2 = "/ConcreteMixDesign2";
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		File myNewFolder2 = new File(extStorageDirectory + newFolder2);
		// mkdir creates only this single level directly under the external storage root.
		if (!myNewFolder2.exists())
			myNewFolder2.mkdir();//creating a new folder named ConcreteMixDesign2 in the external storage
		AlertDialog.Builder alert2 = new AlertDialog.Builder(this); 
		alert2.setTitle("File Name for Sharing"); 
		alert2.setMessage("Please provide a file name:"); 

		final EditText input2 = new EditText(this); 
		alert2.setView(input2); 

		alert2.setPositiveButton("Send", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {
				String filename2=input2.getText().toString();
				FileOperation fop=new FileOperation();
				// The same full path is used for the existence check and for the URI attached to
				// the send intent.
				String fpath=Environment.getExternalStorageDirectory().getPath()+"/ConcreteMixDesign2/"+filename2+".txt";//path of the file to be created
				File file = new File(fpath);
				if(file.exists())
					Toast.makeText(getApplicationContext(), filename2+".txt already exists", Toast.LENGTH_SHORT).show();
				else
				{
					fop.write("/ConcreteMixDesign2/"+filename2,fileContent);//creating a new file in a new folder named ConcreteMixDesign2
					// The intent is sent only when the write reports success. The chooser lets the
					// user pick the receiving app each time.
					if(fop.write("/ConcreteMixDesign2/"+filename2,fileContent)){
						Intent email = new Intent(Intent.ACTION_SEND);
						email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						email.setType("text/plain");
						startActivity(Intent.createChooser(email, "Choose an Email/Bluetooth client :"));
					}else
						Toast.makeText(getApplicationContext(), "An Error occurred while Creating the File", Toast.LENGTH_SHORT).show();
				}
			} 
		}); 

		alert2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
				dialog.dismiss();
			} 
		}); 

		alert2.show();
	}
	/////////////////Function to Display AboutUs////////////////
	private void displayAboutUs()
	{    
		// A new dialog is built on every menu selection, so abtOk always points at the latest one.
		final Dialog aboutusDialog = new Dialog(this);		
		aboutusDialog.setTitle("About Us");
		aboutusDialog.setContentView(R.layout.about_us);
		abtOk=(Button)aboutusDialog.findViewById(R.id.btnOk);
		abtOk.setOnClickListener(new View.OnClickListener() {            
			@Override
			public void onClick(View v) {
				aboutusDialog.dismiss();
			}
		});
		aboutusDialog.show();
	}
	private void initializeVariables(){
		textView2=(TextView)findViewById(R.id.text2);
		textView3=(TextView)findViewById(R.id.text3);
		textView4=(TextView)findViewById(R.id.text4);
		textView5=(TextView)findViewById(R.id.text5);
		textView6=(TextView)findViewById(R.id.text6);
		textView7=(TextView)findViewById(R.id.text7);
		textView8=(TextView)findViewById(R.id.text8);
		textView9=(TextView)findViewById(R.id.text9);
		textView10=(TextView)findViewById(R.id.text10);
		textView11=(TextView)findViewById(R.id.text11);
		// textView12 and txt8 are bound to heading ids, and both are hidden together with the
		// absorption section.
		textView12=(TextView)findViewById(R.id.heading4);
		textView13=(TextView)findViewById(R.id.text13);
		textView14=(TextView)findViewById(R.id.text14);
		textView15=(TextView)findViewById(R.id.text15);
		textView16=(TextView)findViewById(R.id.text16);
		textView17=(TextView)findViewById(R.id.text17);
		textView18=(TextView)findViewById(R.id.text18);
		textView19=(TextView)findViewById(R.id.text19);
		textView20=(TextView)findViewById(R.id.text20);
		textView21=(TextView)findViewById(R.id.text21);
		textView22=(TextView)findViewById(R.id.text22);
		textView23=(TextView)findViewById(R.id.text23);
		textView24=(TextView)findViewById(R.id.text24);
		textView29=(TextView)findViewById(R.id.text29);
		textView30=(TextView)findViewById(R.id.text30);
		textView31=(TextView)findViewById(R.id.text31);
		textView32=(TextView)findViewById(R.id.textView32);
		// txt1 to txt3 are hidden when no plasticizer is used, and txt4 to txt8 when there is no
		// absorption data.
		txt1=(TextView)findViewById(R.id.textView6);
		txt2=(TextView)findViewById(R.id.textView7);
		txt3=(TextView)findViewById(R.id.textView14);
		txt4=(TextView)findViewById(R.id.textView17);
		txt5=(TextView)findViewById(R.id.textView18);
		txt6=(TextView)findViewById(R.id.textView19);
		txt7=(TextView)findViewById(R.id.textView20);
		txt8=(TextView)findViewById(R.id.heading5);
		btnNewCal=(Button)findViewById(R.id.btnNewCal);
		btnNewCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish removes this screen, so pressing back from the new calculation does not
				// return here. The transition is set right after startActivity so that it applies
				// to this switch.
				Intent i=new Intent(Results.this,MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			}
		});
	}
	private void retrieveVariables(){
		// The keys must match those the launching activity puts into the extras. A missing number
		// reads as 0, a missing boolean as false and a missing string as null.
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		concreteGrade=bundle.getInt("concreteGrade");
		sizeAggregrate=bundle.getInt("sizeAggregrate");
		waterCementRatio=bundle.getDouble("waterCementRatio");
		slump=bundle.getInt("slump");
		waterContent=bundle.getDouble("waterContent");
		fck=bundle.getDouble("fck");
		flagPlast=bundle.getBoolean("flagPlast");
		plasticizerContent=bundle.getDouble("plasticizerContent");
		waterReduction=bundle.getDouble("waterReduction");
		concreteType=bundle.getString("concreteType");
		cementContent=bundle.getDouble("cementContent");
		zoneNumber=bundle.getInt("zoneNumber");
		flagPumpable=bundle.getBoolean("flagPumpable");
		sg_coarse=bundle.getDouble("sg_coarse");
		sg_fine=bundle.getDouble("sg_fine");
		sg_cement=bundle.getDouble("sg_cement");
		sg_admixture=bundle.getDouble("sg_admixture");
		volumeCoarse=bundle.getDouble("volumeCoarse");
		volumeFine=bundle.getDouble("volumeFine");
		flagWaterAbsorption=bundle.getBoolean("flagWaterAbsorption");
		wabsCoarse=bundle.getDouble("wabsCoarse");
		wabsFine=bundle.getDouble("wabsFine");
		freeCoarse=bundle.getDouble("freeCoarse");
		freeFine=bundle.getDouble("freeFine");
	}
	/**
	 * Runs after the calculations in onCreate, so it shows the corrected water and the computed
	 * masses. It fills each view and the matching line of fileContent in the same order.
	 */
	private void populateResults(){

		// The grade is shown with the prefix "M", as in "M 25".
		textView2.setText("M "+String.valueOf(concreteGrade));						//displays the grade of concrete entered by user
		textView3.setText(sf3.format(waterCementRatio));									//displays the water cement ratio entered by user
		textView4.setText(String.valueOf(sizeAggregrate)+" mm");					//displays the size of aggregrate entered by user
		// Plain assignment resets fileContent on each call, and every later section appends to it.
		fileContent="\t \t \t Inputs \nGrade of Concrete: M "+String.valueOf(concreteGrade)+"\nWater Cement Ratio: "+sf3.format(waterCementRatio)+"\nSize of Aggregate: "+String.valueOf(sizeAggregrate)+" mm\n";

		if(flagPlast){
			textView5.setText("Yes");
			textView6.setText(sf3.format(plasticizerContent)+" %");										//displays the % of super plasticiser entered by user
			textView7.setText(sf3.format(waterReduction)+" %");											//displays the % of water reduction that has been entered by user
			textView14.setText(sf3.format(sg_admixture));
			fileContent+="Plasticiser Used: YES \n"
					+"% of Super Plasticiser: "+sf3.format(plasticizerContent)+" %"+"\n"
					+"% of water Reduction: "+sf3.format(waterReduction)+" %"+"\n"
					+"Specific gravity of admixture: "+sf3.format(sg_admixture)+"\n";
		}else{
			// Without plasticizer, the dosage, water reduction and admixture gravity rows are
			// hidden along with their labels.
			textView5.setText("No");
			textView14.setVisibility(View.GONE);
			textView6.setVisibility(View.GONE);															//if the user said that he dont want to give % of super plasticiser and %of water reduction
			textView7.setVisibility(View.GONE);															//then the information is made inactive
			txt3.setVisibility(View.GONE);
			txt2.setVisibility(View.GONE);
			txt1.setVisibility(View.GONE);
			fileContent+="Plasticiser Used: NO \n";
		}
		textView8.setText(String.valueOf(slump)+" mm");												//the value of slump entered by the user is displayed
		textView9.setText(concreteType);															//the type of concrete entered by user
		textView10.setText("Zone "+String.valueOf(zoneNumber));											//the zone number entered by user
		fileContent+="Value of slump: "+String.valueOf(slump)+" mm"+"\n"
				+"Type of Concrete: "+concreteType+"\n"
				+"Zone of Fine Aggregate: "+String.valueOf(zoneNumber)+"\n";
		// Only the text differs between the two branches; no view is hidden here.
		if(flagPumpable){
			fileContent+="Is concrete Pumpable: YES\n";
			textView11.setText("Yes");
		}
		else{
			fileContent+="Is concrete Pumpable: NO\n";
			textView11.setText("No");
		}
		textView13.setText(sf3.format(sg_cement));
		textView15.setText(sf3.format(sg_coarse));
		textView16.setText(sf3.format(sg_fine));
		fileContent+="Specific gravity of Cement: "+sf3.format(sg_cement)+"\n"
				+"Specific gravity of coarse Aggregate: "+sf3.format(sg_coarse)+"\n"
				+"Specific gravity of fine Aggregate: "+sf3.format(sg_fine)+"\n";
		if(flagWaterAbsorption){
			textView17.setText(sf3.format(wabsCoarse)+" %");
			textView18.setText(sf3.format(wabsFine)+" %");
			textView19.setText(sf3.format(freeCoarse)+" %");
			textView20.setText(sf3.format(freeFine)+" %");
			fileContent+="Water absorption of Coarse Aggregate: "+sf3.format(wabsCoarse)+" %\n"
					+"Water absorption of Fine Aggregate: "+sf3.format(wabsFine)+" %\n"
					+"Free Moisture of Coarse Aggregate: "+sf3.format(freeCoarse)+" %\n"
					+"Free Moisture of Fine Aggregate: "+sf3.format(freeFine)+" %\n";
		}else{
			// Without absorption data, the heading, the four value rows and their labels are
			// hidden.
			textView12.setVisibility(View.GONE);
			textView17.setVisibility(View.GONE);
			textView18.setVisibility(View.GONE);														//if the user said that he does not know about the water absorption and free moisture of aggregates that 
			textView19.setVisibility(View.GONE);														// information is made inactive. 
			textView20.setVisibility(View.GONE);
			txt4.setVisibility(View.GONE);
			txt5.setVisibility(View.GONE);
			txt6.setVisibility(View.GONE);
			txt7.setVisibility(View.GONE);
			txt8.setVisibility(View.GONE);
		}
		// Html.fromHtml renders the exponent as a superscript, which plain setText would show as
		// literal tags.
		textView21.setText(Html.fromHtml("1 m" +"<sup><small>3</small></sup>"));								//displays the quantity of final mix
		textView22.setText(Html.fromHtml(sf3.format(fck)+" N/mm" +"<sup><small>2</small></sup>"));		//the target strength is displayed here
		textView23.setText(sf3.format(cementContent)+" kg");											//displays the final quantity of cement
		textView24.setText(sf3.format(waterContent)+" kg");											//displays the final quantity of water
		textView29.setText(sf3.format(massFine)+" kg");
		textView30.setText(sf3.format(massCoarse)+" kg");
		textView31.setText(sf3.format(massChemical)+" kg");
		// The report uses plain m3 and N/mm2 in place of the superscripts, and its last line has
		// no trailing newline.
		fileContent+="Quantity of Mix: 1 m3 \n"
				+"Target Strength: "+sf3.format(fck)+" N/mm2\n"
				+"Final Value of Cement: "+sf3.format(cementContent)+" kg\n"
				+"Final Water Content: "+sf3.format(waterContent)+" kg\n"
				+"Mass of Fine Aggregate: "+sf3.format(massFine)+" kg\n"
				+"Mass of Coarse Aggregate: "+sf3.format(massCoarse)+" kg\n"
				+"Mass of Chemical Admixture: "+sf3.format(massChemical)+" kg";
		// textView32 is shown only when no absorption data was given, the opposite of the
		// absorption rows.
		if(flagWaterAbsorption)
			textView32.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Files created for sharing last only as long as this activity; on destroy each file in
		// the folder is deleted, then the folder itself.
		String fpath=Environment.getExternalStorageDirectory().getPath()+"/ConcreteMixDesign2";//folder holding the files created for sharing
		File dir = new File(fpath);
        if (dir.isDirectory())
        {
            // list returns names relative to dir, so each one is joined back onto dir before
            // deletion. Subfolders are not entered.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
        // The directory is now empty so now it can be deleted
        dir.delete();
	}
}
