package com.sylatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherStartsInputScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.sylatra");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals("com.sylatra.MainActivity", info.activityInfo.name);
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), launch).setup().get();
        assertEquals("10", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
        assertEquals("0.40", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.textView13)).getText().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SylaTra").isDirectory());
    }
}
