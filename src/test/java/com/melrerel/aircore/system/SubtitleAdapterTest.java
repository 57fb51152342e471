/*
 * Fills a SubtitleAdapter with 60 Tag rows and checks filter: literal, case-blind matching,
 * highlighted copies of matching rows, a cap of 50, and that an empty keyword restores the
 * original items with plain text.
 */
package com.melrerel.aircore.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.model.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubtitleAdapterTest
{
	/** Matches are highlighted copies, the keyword is literal and case-blind, at most 50 show, and "" restores the list. */
	@Test
	public void filterHighlightsCapsAndRestores()
	{
		Context context = RuntimeEnvironment.getApplication();
		SubtitleAdapter adapter = new SubtitleAdapter(context);
		for (int i = 0; i < 60; i++) {
			Tag tag = new Tag();
			// Row 0 named "a.b" makes "." a test of literal matching: as a regular expression it
			// would match every name.
			tag.setName(i == 0 ? "a.b" : "Tag " + i);
			adapter.addItem(tag);
		}
		// Kept to check that restoring gives back the very same object.
		Object first = adapter.getItem(1);

		adapter.filter("TAG 1");
		assertEquals(11, adapter.getCount()); // Tag 1, Tag 10 to Tag 19
		TextView name = (TextView) adapter.getView(1, null, new FrameLayout(context)).findViewById(IdRes.name);
		Spanned text = (Spanned) name.getText();
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		// Result row 1 is Tag 10, and its span covers "Tag 1", the matched part in the row's own
		// case.
		assertEquals("Tag 10|Tag 1", text + "|" + text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));

		adapter.filter(".");
		assertEquals(1, adapter.getCount());
		adapter.filter("tag");
		// "tag" matches 59 rows, every one but "a.b"; only 50 are kept.
		assertEquals(50, adapter.getCount());

		adapter.filter("");
		assertEquals(60, adapter.getCount());
		assertSame(first, adapter.getItem(1));
		name = (TextView) adapter.getView(1, null, new FrameLayout(context)).findViewById(IdRes.name);
		// After the restore the name is set as a plain String, without spans.
		assertTrue(name.getText() instanceof String);
	}
}
