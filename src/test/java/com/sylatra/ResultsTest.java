/*
 * Checks the Results screen by first driving MainActivity through a MainActivityTest instance,
 * then building Results from the intent returned by its calculate helper. The @Before method loads
 * the worked case, and a test may change inputs through that instance before open. Because open
 * presses submit, it must come after every input change. Menu actions are answered through their
 * file name dialog, after which tests read labels, toasts, files on external storage and the
 * intents Results starts.
 */
package com.sylatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    private final MainActivityTest input = new MainActivityTest();
    /**
     * Kept so that a test can drive Results through pause, stop and destroy after checking it.
     */
    private ActivityController<Results> controller;
    private Results results;

    @Before
    public void fillWorkedCase() {
        input.start();
        input.fillWorkedCase();
    }

    @Test
    public void resultsShowMixForWorkedCase() {
        open();
        assertEquals("M 25", text(R.id.text2));
        assertEquals("31.6 N/mm2", text(R.id.text22));
        // Worked amounts: cement 153 / 0.40 = 382.5 kg, and plasticiser 1 % of 382.5 = 3.825 kg.
        assertEquals("382.5 kg", text(R.id.text23));
        assertEquals("153.0 kg", text(R.id.text24));
        assertEquals("846.03 kg", text(R.id.text29));
        assertEquals("1104.339 kg", text(R.id.text30));
        assertEquals("3.825 kg", text(R.id.text31));
        assertEquals(View.VISIBLE, visibility(R.id.text6));
        // textView32 shows only when no absorption values were entered; the absorption test below
        // finds it hidden.
        assertEquals(View.VISIBLE, visibility(R.id.textView32));
        for (int id : new int[] {R.id.heading4, R.id.heading5, R.id.text17, R.id.textView17, R.id.text20, R.id.textView20}) {
            assertEquals(View.GONE, visibility(id));
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void ratioSliderCalculateAndResultsWorkInACommaDecimalLocale() {
        // Moving the ratio slider away and back makes the activity rewrite the ratio label in the
        // German locale. The results must still match the worked case and show dot decimals.
        input.slide(R.id.seekBar2, 1);
        input.slide(R.id.seekBar2, 0);
        // Reloaded because the slides above cleared the type choice.
        input.fillWorkedCase();
        open();
        assertEquals("382.5 kg", text(R.id.text23));
        assertEquals("1104.339 kg", text(R.id.text30));
    }

    @Test
    public void waterIsCorrectedForAbsorptionAndFreeMoisture() {
        Dialog dialog = input.openAbsorption();
        // Coarse and fine absorption of 1 % and 2 %, then 0.5 % for coarse free moisture and 0 in
        // the last field.
        String[] values = {"1", "2", "0.5", "0"};
        int[] fields = {R.id.editText21, R.id.editText22, R.id.editText23, R.id.editText24};
        for (int i = 0; i < fields.length; i++) ((TextView) dialog.findViewById(fields[i])).setText(values[i]);
        dialog.findViewById(R.id.btnWtrSubmit).performClick();
        open();
        // 153 + 1 % of 1104.339 + 2 % of 846.03 - 0.5 % of 1104.339
        assertEquals("175.442 kg", text(R.id.text24));
        // The fine aggregate mass stays 846.03 kg; only the water changes.
        assertEquals("846.03 kg", text(R.id.text29));
        assertEquals(View.VISIBLE, visibility(R.id.heading4));
        assertEquals(View.GONE, visibility(R.id.textView32));
    }

    @Test
    public void plasticiserRowsHiddenWithoutPlasticiser() {
        input.click(R.id.radioNo);
        // The ratio and type are set after the plasticiser choice, re-choosing the type that the
        // slide cleared.
        input.slide(R.id.seekBar2, 2);
        input.click(R.id.radioPlain);
        open();
        for (int id : new int[] {R.id.text6, R.id.textView6, R.id.text7, R.id.textView7, R.id.text14, R.id.textView14}) {
            assertEquals(View.GONE, visibility(id));
        }
        assertEquals("No", text(R.id.text5));
        // Without plasticiser, the plasticiser mass is 0.0 kg.
        assertEquals("0.0 kg", text(R.id.text31));
    }

    @Test
    public void aboutUsDialogClosesOnOk() {
        open();
        results.onOptionsItemSelected(MainActivityTest.menu(results).findItem(R.id.action_aboutus));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.btnOk).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void saveWritesResultsTextOnce() throws Exception {
        open();
        answer(R.id.action_save, "mix");
        // Saves go under the SylaTra folder that the input screen creates at launch.
        File file = new File(Environment.getExternalStorageDirectory(), "SylaTra/mix.txt");
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("Final Value of Cement: 382.5 kg\nFinal Water Content: 153.0 kg"));
        assertEquals("mix.txt created", ShadowToast.getTextOfLatestToast());
        // A second save under the same name is refused with a toast rather than overwriting
        // mix.txt.
        answer(R.id.action_save, "mix");
        assertEquals("mix.txt already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheWrittenFileAndDestroyRemovesIt() {
        open();
        answer(R.id.action_share, "mix");
        // Share writes into a separate ConcreteMixDesign2 folder, unlike save.
        File folder = new File(Environment.getExternalStorageDirectory(), "ConcreteMixDesign2");
        File file = new File(folder, "mix.txt");
        assertTrue(file.length() > 0);
        Intent chooser = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream is the file URI of the written file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Destroying Results removes the share folder along with its file.
        controller.pause().stop().destroy();
        assertFalse(folder.exists());
    }

    @Test
    public void newCalculationOpensFreshInputScreen() {
        open();
        results.findViewById(R.id.btnNewCal).performClick();
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(results.isFinishing());
    }

    /** Starts Results from the intent that Calculate starts. */
    private void open() {
        // Calculate must have started Results; a null intent here means the inputs were refused.
        controller = Robolectric.buildActivity(Results.class, input.calculate()).setup();
        results = controller.get();
    }

    /** Picks the menu item and answers its file name dialog. */
    private void answer(int item, String name) {
        results.onOptionsItemSelected(MainActivityTest.menu(results).findItem(item));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.idle();
    }

    private String text(int id) {
        return ((TextView) results.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return results.findViewById(id).getVisibility();
    }
}
