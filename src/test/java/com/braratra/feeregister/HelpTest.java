/*
 * Checks that the help view on the batch selector opens a WebView on the bundled help page, and
 * that this page shows, in bold, every keyword listed in MessageAdd.keyWords.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpLoadsThePageThatExplainsEveryMessageKeyword() throws Exception {
		BatchSelector batches = Ui.start(BatchSelector.class);
		// The view with id Integer.MAX_VALUE - 1 is the one that reaches help.
		batches.findViewById(Integer.MAX_VALUE - 1).performClick();
		Activity help = Ui.follow();
		WebView page = Ui.views(help, WebView.class).get(0);
		assertEquals("file:///android_asset/html/FeesRegister.html", shadowOf(page).getLastLoadedUrl());

		String html;
		try (InputStream in = help.getAssets().open("html/FeesRegister.html")) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html.contains("Working with message key words"));
		for (String keyWord : MessageAdd.keyWords) {
			// Each keyWords entry starts with the keyword and a space, so the text before the
			// first space is the keyword; an entry with no space makes indexOf return -1 and
			// substring throw.
			String keyword = keyWord.substring(0, keyWord.indexOf(" "));
			assertTrue(keyword, html.contains("<b>" + keyword + "</b>"));
		}
	}
}
