/*
 * Drives MainActivity under Robolectric as a user would, then checks the labels, visibilities,
 * toasts, dialogs and started intents it shows. Each test starts from the activity built in start.
 * Most tests load the worked case with fillWorkedCase and change one input through slide, click or
 * type. They then call calculate, which presses submit, runs the main looper and returns the
 * intent for Results, or null if nothing was started. ResultsTest reuses these helpers on its own
 * instance, which is why they are package-visible.
 */
package com.sylatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt before every test; launcherStartsInputScreen replaces it, so the helpers then act on
     * the relaunched activity.
     */
    private Activity activity;

    @Before
    public void start() {
        // setup runs create, start and resume and makes the views visible, so findViewById and the
        // listeners work without further lifecycle calls.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherStartsInputScreen() throws Exception {
        // Resolves the launcher entry as a home screen would, so the test fails if the manifest
        // stops marking MainActivity as the main launcher activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.sylatra");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals("com.sylatra.MainActivity", info.activityInfo.name);
        // The activity built in start has already made this folder, and delete succeeds only if it
        // exists and is empty; removing it lets the relaunch below show that launching creates it
        // again.
        File folder = new File(Environment.getExternalStorageDirectory(), "SylaTra");
        assertTrue(folder.delete());
        // Builds whatever class the manifest resolved, with the launch intent, rather than naming
        // MainActivity directly.
        activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), launch).setup().get();
        // Untouched sliders show their first positions: grade 10, ratio 0.40 and zone 1.
        assertEquals("10", text(R.id.textView2));
        assertEquals("0.40", text(R.id.textView4));
        assertEquals("1", text(R.id.textView13));
        assertTrue(folder.isDirectory());
    }

    @Test
    public void gradeSliderShowsGradeAndHidesExposure() {
        click(R.id.radioPlain);
        // Position 3 of the grade slider reads 25, the grade fillWorkedCase relies on.
        slide(R.id.seekBar1, 3);
        assertEquals("25", text(R.id.textView2));
        // The type was clicked before the slide, yet it must now be unchecked: moving a slider
        // clears the type choice, because the offered exposures depend on grade and ratio.
        assertHiddenUntilTypeChosen();
    }

    @Test
    public void ratioSliderShowsRatioAndHidesExposure() {
        click(R.id.radioPlain);
        // Ratio position 1 reads 0.45, against 0.40 at position 0.
        slide(R.id.seekBar2, 1);
        assertEquals("0.45", text(R.id.textView4));
        assertHiddenUntilTypeChosen();
    }

    @Test
    public void plasticiserChoiceShowsOrHidesItsFields() {
        // Plasticiser percentage, water reduction and admixture gravity inputs, together with
        // their labels.
        int[] fields = {R.id.editText2, R.id.editText3, R.id.editText7, R.id.textView8, R.id.textView9, R.id.textView18};
        click(R.id.radioNo);
        for (int id : fields) assertEquals(View.GONE, visibility(id));
        click(R.id.radioYes);
        for (int id : fields) assertEquals(View.VISIBLE, visibility(id));
    }

    @Test
    public void concreteTypeFillsExposuresFromGradeAndRatio() {
        // grade position, ratio position, type, exposures offered (0: not stable)
        int[][] cases = {
                {3, 0, R.id.radioPlain, 5}, {2, 1, R.id.radioPlain, 4}, {2, 2, R.id.radioPlain, 3},
                {1, 4, R.id.radioPlain, 2}, {0, 4, R.id.radioPlain, 1}, {3, 5, R.id.radioPlain, 0},
                {6, 0, R.id.radioReinforced, 5}, {5, 1, R.id.radioReinforced, 4}, {4, 1, R.id.radioReinforced, 3},
                {3, 2, R.id.radioReinforced, 2}, {2, 3, R.id.radioReinforced, 1}, {1, 3, R.id.radioReinforced, 0}};
        for (int[] c : cases) {
            // Clears earlier toasts so that getTextOfLatestToast can only report a toast raised by
            // this case.
            ShadowToast.reset();
            slide(R.id.seekBar1, c[0]);
            slide(R.id.seekBar2, c[1]);
            // The type is clicked last, because choosing it is what fills the spinner from the
            // slider positions already set.
            click(c[2]);
            Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
            // A count of 0 marks a combination the activity rejects: it shows a toast and keeps
            // submit hidden instead of filling the spinner.
            if (c[3] == 0) {
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Selected combination of water-cement ratio and Concrete Grade is not stable"));
                assertEquals(View.GONE, visibility(R.id.btnSubmit));
            } else {
                assertEquals(c[3], spinner.getAdapter().getCount());
                // In every accepted case the first exposure is Mild, the entry that fillWorkedCase
                // selects at index 0.
                assertEquals("Mild", spinner.getAdapter().getItem(0));
                assertEquals(View.VISIBLE, visibility(R.id.btnSubmit));
            }
        }
    }

    @Test
    public void zoneSliderSetsZone() {
        fillWorkedCase();
        // Zone slider position 2 reads zone 3; with the worked case's pumpable choice, the coarse
        // volume fraction then comes out as 0.594.
        slide(R.id.seekBar3, 2);
        assertEquals("3", text(R.id.textView13));
        Intent results = calculate();
        assertEquals(3, results.getIntExtra("zoneNumber", 0));
        assertEquals(0.594, results.getDoubleExtra("volumeCoarse", 0), 1e-9);
    }

    @Test
    public void aggregateSizeIsTheCheckedButtonsText() {
        fillWorkedCase();
        // The aggregate size is taken from the checked radio button's label, so picking 10 gives
        // 10 and a water content of 171 kg in place of 153.
        click(R.id.radio10);
        Intent results = calculate();
        assertEquals(10, results.getIntExtra("sizeAggregrate", 0));
        assertEquals(171.0, results.getDoubleExtra("waterContent", 0), 1e-9);
    }

    @Test
    public void pumpableNoKeepsTheWholeCoarseVolume() {
        fillWorkedCase();
        // Without pumping, the coarse fraction stays at 0.62 and fine takes the rest: 1 − 0.62 =
        // 0.38.
        click(R.id.radioPumpNo);
        Intent results = calculate();
        assertFalse(results.getBooleanExtra("flagPumpable", true));
        assertEquals(0.62, results.getDoubleExtra("volumeCoarse", 0), 1e-9);
        assertEquals(0.38, results.getDoubleExtra("volumeFine", 0), 1e-9);
    }

    @Test
    public void waterAbsorptionDialogPassesItsValuesOn() {
        fillWorkedCase();
        Dialog dialog = openAbsorption();
        // Cancel only has to close the dialog here; the values checked later come from Submit.
        dialog.findViewById(R.id.btnWtrCancel).performClick();
        assertFalse(dialog.isShowing());
        dialog = openAbsorption();
        ((TextView) dialog.findViewById(R.id.editText21)).setText("1.5");
        dialog.findViewById(R.id.btnWtrSubmit).performClick();
        assertFalse(dialog.isShowing());
        Intent results = calculate();
        // A submitted dialog sets flagWaterAbsorption and passes the coarse absorption into the
        // intent unchanged.
        assertTrue(results.getBooleanExtra("flagWaterAbsorption", false));
        assertEquals(1.5, results.getDoubleExtra("wabsCoarse", 0), 1e-9);
        // Reopening and submitting again replaces the earlier values: the now blank coarse field
        // is sent as 0, not the previous 1.5.
        dialog = openAbsorption();
        ((TextView) dialog.findViewById(R.id.editText21)).setText("");
        ((TextView) dialog.findViewById(R.id.editText22)).setText("2");
        dialog.findViewById(R.id.btnWtrSubmit).performClick();
        results = calculate();
        assertEquals(0, results.getDoubleExtra("wabsCoarse", -1), 1e-9);
        assertEquals(2, results.getDoubleExtra("wabsFine", 0), 1e-9);
    }

    @Test
    public void waterAbsorptionDialogRefusesOver100AndAllBlanks() {
        Dialog dialog = openAbsorption();
        // Submitting with every field blank is refused, and the dialog stays open.
        dialog.findViewById(R.id.btnWtrSubmit).performClick();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.editText22)).setText("101");
        dialog.findViewById(R.id.btnWtrSubmit).performClick();
        assertTrue(dialog.isShowing());
        // Above 100 is refused with its own toast; the value 1 then submits and closes the dialog,
        // so one valid field is enough.
        assertEquals("Water Absorption of Fine Aggregate cannot be more than 100 %", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.editText22)).setText("1");
        dialog.findViewById(R.id.btnWtrSubmit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calculateOpensResultsForWorkedCase() {
        fillWorkedCase();
        Intent results = calculate();
        // Results is started by explicit class name.
        assertEquals(Results.class.getName(), results.getComponent().getClassName());
        // Worked case: water 153 kg and cement 153 / 0.40 = 382.5 kg; the input screen finishes
        // itself once Results is started.
        assertEquals(153.0, results.getDoubleExtra("waterContent", 0), 1e-9);
        assertEquals(382.5, results.getDoubleExtra("cementContent", 0), 1e-9);
        assertEquals(31.6, results.getDoubleExtra("fck", 0), 1e-9);
        assertEquals("Mild", results.getStringExtra("exposure"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calculateRefusesEachBadInputWithItsToast() {
        Object[][] cases = {
                {R.id.editText1, "", "Please Enter the Slump Value"},
                {R.id.editText1, "0", "Slump value cannot be 0"},
                {R.id.editText1, "301", "Slump value cannot be more than 300"},
                {R.id.editText2, "", "Please Enter the % of Plasticiser content"},
                {R.id.editText2, "2.5", "% of Plasticizer should be between 0-2 %"},
                {R.id.editText3, "", "Please Enter the % of water Reduction"},
                {R.id.editText3, "100", "% of water Reduction should be more than 0 and less than 100"},
                {R.id.editText4, "", "Please enter specific gravity of Cement"},
                {R.id.editText4, "0", "Specific gravity of Cement should be greater than 0"},
                {R.id.editText5, "", "Please enter specific gravity of Coarse Aggregate"},
                {R.id.editText5, "-1", "Specific gravity of Coarse Aggregate should be greater than 0"},
                {R.id.editText6, "", "Please enter specific gravity of Fine Aggregate"},
                {R.id.editText6, "0", "Specific gravity of Fine Aggregate should be greater than 0"},
                {R.id.editText7, "", "Please enter specific gravity of Admixture"},
                {R.id.editText7, "0", "Specific gravity of AdMixture should be greater than 0"}};
        for (Object[] c : cases) {
            // Reloads the whole worked case for each case, so that exactly one field is invalid
            // and no other field's toast can hide the expected one.
            fillWorkedCase();
            type((Integer) c[0], (String) c[1]);
            // Null means no activity was started; the expected toast text doubles as the failure
            // message.
            assertNull((String) c[2], calculate());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void calculateRefusesCementBelowTheExposureMinimum() {
        fillWorkedCase();
        // Grade position 2 with ratio position 3 offers only Mild for Reinforced. A 50 % water
        // reduction lowers the water, and with it cement (water over ratio), below the accepted
        // minimum.
        slide(R.id.seekBar1, 2);
        slide(R.id.seekBar2, 3);
        click(R.id.radioReinforced);
        type(R.id.editText3, "50");
        assertNull(calculate());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cement Value comes out to be less than Minimum Acceptable Value"));
    }

    @Test
    public void waterRisesThreePercentPerStartedSlumpStepAbove50() {
        fillWorkedCase();
        click(R.id.radioNo);
        slide(R.id.seekBar2, 2);
        click(R.id.radioPlain);
        // Without plasticiser, at ratio position 2 and Plain, slump 50 gives 186 kg of water.
        // Slump 60 gives 186 × 1.03 = 191.58, and slump 100 gives 186 × 1.06 = 197.16.
        String[][] cases = {{"50", "186"}, {"60", "191.58"}, {"100", "197.16"}};
        for (String[] c : cases) {
            type(R.id.editText1, c[0]);
            assertEquals(Double.parseDouble(c[1]), calculate().getDoubleExtra("waterContent", 0), 1e-9);
        }
    }

    @Test
    public void cementFrom450AsksBeforeOpeningResults() {
        fillWorkedCase();
        // With 10 mm aggregate and no plasticiser, cement rises to 535.6 kg, so calculate shows a
        // warning instead of starting Results.
        click(R.id.radio10);
        click(R.id.radioNo);
        assertNull(calculate());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("Cement value is 535.6."));
        // The negative answer must leave the user on the input screen with nothing started.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Submit is pressed again because the first warning is gone; the positive answer then
        // starts Results with the warned cement value.
        calculate();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(535.6, results.getDoubleExtra("cementContent", 0), 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutMenuShowsAboutDialogWithIcon() {
        assertNotNull(activity.getActionBar());
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.action_about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("Concrete Mix Design", shadowOf(about).getTitle());
        assertEquals(R.drawable.cmd_icon, shadowOf(about).getIconId());
    }

    /** Grade 25, ratio 0.40, 20 mm, zone 1, Plain, Mild, pumpable, slump 75, 1 % plasticiser, 20 % reduction. */
    void fillWorkedCase() {
        // The grade is set before the type is clicked, because a slide clears the type, and the
        // type must be chosen before the spinner has entries.
        slide(R.id.seekBar1, 3);
        click(R.id.radioPlain);
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(0);
        // In field order: slump, plasticiser %, water reduction %, then the specific gravities of
        // cement, coarse aggregate, fine aggregate and admixture.
        String[] values = {"75", "1", "20", "3.15", "2.74", "2.65", "1.145"};
        int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6, R.id.editText7};
        for (int i = 0; i < fields.length; i++) type(fields[i], values[i]);
    }

    Intent calculate() {
        activity.findViewById(R.id.btnSubmit).performClick();
        // Idling lets dialogs, toasts and posted work finish before the started intent is read.
        // getNextStartedActivity also removes that intent, so a later call sees only newer starts.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    Dialog openAbsorption() {
        activity.findViewById(R.id.btnAbsorption).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserted here so that a test fails at this point, not later, if the button stops opening
        // the dialog.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    void slide(int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        // setProgress alone reports to onProgressChanged with fromUser false and never calls the
        // touch callbacks. So the listener is driven start, change, stop, as in a drag, to run
        // code in any of the three.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    void click(int id) {
        ((RadioButton) activity.findViewById(id)).performClick();
        // Lets work posted by the click handler run before the test reads the views.
        idle();
    }

    void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    void assertHiddenUntilTypeChosen() {
        // Until a concrete type is chosen, the exposure label, spinner and submit button stay
        // hidden, the notification shows and no type radio is checked.
        for (int id : new int[] {R.id.textView11, R.id.spinner1, R.id.btnSubmit}) assertEquals(View.GONE, visibility(id));
        assertEquals(View.VISIBLE, visibility(R.id.notification));
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.radioConcrete)).getCheckedRadioButtonId());
    }

    /** The options menu as the action bar gets it from the activity. */
    static Menu menu(Activity activity) {
        // RoboMenu collects the items that onCreateOptionsMenu adds; the call must return true for
        // the menu to be shown.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        return menu;
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so posted work completes before
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
