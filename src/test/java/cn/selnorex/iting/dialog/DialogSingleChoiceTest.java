/*
 * Checks the single-choice dialog's OK button when its start position lies past the end of the
 * list. Two items use indexes 0 and 1, so a start of 2 selects nothing. The click must report no
 * choice and must still dismiss the dialog.
 */
package cn.selnorex.iting.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ListViewItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogSingleChoiceTest {

    @Test
    public void okWithAStartPastTheListOnlyCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<ListViewItem> items = new ArrayList<>(List.of(new ListViewItem("a", 0), new ListViewItem("b", 0)));
        List<String> chosen = new ArrayList<>();
        // show() commits a fragment transaction, so the main looper has to run before the dialog
        // and its views exist.
        DialogSingleChoice dialog = DialogSingleChoice.newInstance(items).setStartPosition(2)
                .setOkListener((position, text) -> chosen.add(text)).show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // A second idle lets the dismissal go through before isAdded is checked.
        dialog.getDialog().findViewById(R.id.tv_dialogSingleChoice_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chosen.isEmpty());
        assertFalse(dialog.isAdded());
    }
}
