package support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds views in a tree, as a person reads a screen. */
public class Views {

	public static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, found);
			}
		}
	}

	/** Every text shown under root, one string joined by " | ". */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		for (TextView textView : all(root, TextView.class)) {
			sb.append(textView.getText()).append(" | ");
		}
		return sb.toString();
	}

	/** The first text view (or button) under root whose text contains this. */
	public static TextView withText(View root, String text) {
		for (TextView textView : all(root, TextView.class)) {
			if (textView.getText().toString().contains(text)) {
				return textView;
			}
		}
		throw new AssertionError("no view with text " + text + " in " + texts(root));
	}
}
