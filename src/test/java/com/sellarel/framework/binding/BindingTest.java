package com.sellarel.framework.binding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.setting.SettingViewModel;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.SettingBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen's binding, made as SettingFragment makes it (inflate fragment_setting, then
 * DataBindingUtil.bind), shows its SettingViewModel and follows the model's changes.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	private static void collectTexts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(String.valueOf(((TextView) view).getText()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collectTexts(root, out);
		return out;
	}

	@Test
	public void viewsFollowTheObservableModel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = LayoutInflater.from(activity).inflate(R.layout.fragment_setting, null, false);
		SettingBinding binding = (SettingBinding) DataBindingUtil.bind(view);
		// on screen, as in SettingFragment: rebinds run when the posted rebind comes round
		activity.setContentView(view);

		SettingViewModel model = new SettingViewModel();
		model.setNickname("Anna");
		model.setContact("13800000001");
		binding.setSettingInfo(model);
		binding.executePendingBindings();

		List<String> shown = texts(binding.getRoot());
		assertTrue(shown.toString(), shown.contains("Anna"));
		assertTrue(shown.toString(), shown.contains("13800000001"));

		// A change of the model (notifyPropertyChanged) reaches the view once the pending rebind runs.
		model.setNickname("Berta");
		shadowOf(Looper.getMainLooper()).idle();
		shown = texts(binding.getRoot());
		assertTrue(shown.toString(), shown.contains("Berta"));
		assertTrue(shown.toString(), !shown.contains("Anna"));
		assertTrue(shown.toString(), shown.contains("13800000001"));
	}
}
