/*
 * Exercises the company-introduction file list opened from module 14. The list loads three
 * entries, and the first two carry icons. Only the first entry offers a download, which writes a
 * PDF into a folder chosen through ShareFileTest.pickFolder. The second entry opens a two-page
 * preview instead. The second test recreates the list activity between the download click and the
 * folder pick, and the file must still arrive in the folder.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tordabex.config.Const;
import com.tordabex.model.CompanyIntroductionVo;

public class CompanyFileTest extends AppTestCase {
	@Test
	public void companyFilesWithLogosDownloadAndPreview() throws Exception {
		fromModule(14);
		CompanyIntroductionFileListActivity screen = next(CompanyIntroductionFileListActivity.class);
		assertEquals("企业资料", textOf(screen, R.id.title));
		final ListView lv = (ListView) screen.findViewById(R.id.listview);
		// The condition also requires icons on the first two entries, because those rows are
		// rendered next and must already have their logos; a count check alone could pass before
		// the icons are set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = lv.getAdapter();
				return a.getCount() == 3 && ((CompanyIntroductionVo) a.getItem(0)).getIcon() != null
						&& ((CompanyIntroductionVo) a.getItem(1)).getIcon() != null;
			}
		});
		View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
		assertEquals("广西数字科技有限公司", textOf(first, R.id.fileName));
		assertEquals("专注政务云与大数据服务", textOf(first, R.id.filedesc));
		assertEquals(View.VISIBLE, first.findViewById(R.id.downloadBtn).getVisibility());
		// The second entry hides its download button, so it is used below for the preview path
		// instead.
		assertTrue(second.findViewById(R.id.downloadBtn).getVisibility() != View.VISIBLE);
		first.findViewById(R.id.downloadBtn).performClick();
		// The folder is created before it is picked, so pickFolder hands over an existing
		// directory. The expected file is named after the entry's display name plus ".pdf".
		File folder = new File(Const.FILE_DIRROOT, "company");
		folder.mkdirs();
		final File file = new File(folder, "广西数字科技有限公司.pdf");
		ShareFileTest.pickFolder(this, screen, folder);
		// A length above zero only shows that bytes have arrived. The next check decodes them as
		// ISO-8859-1, which maps every byte to one char, and looks for the "%PDF" signature that
		// starts every PDF.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.length() > 0;
			}
		});
		assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
		second.findViewById(R.id.previewBtn).performClick();
		ShareFilePreviewActivity preview = next(ShareFilePreviewActivity.class);
		// The pager is the first child of the viewpageLayout container, and its adapter count of 2
		// means the preview holds two pages.
		assertEquals(2, ((ViewPager) ((ViewGroup) preview.findViewById(R.id.viewpageLayout)).getChildAt(0)).getAdapter().getCount());
		// The server log shows that the preview actually requested page 2 of file 102 for user 1,
		// not just that the pager has a slot for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.log.contains("GET /v/client2/sharefile/getusernotefile.json?fileid=102&page=2&uid=1");
			}
		});
	}

	@Test
	public void aFolderPickedAfterTheListIsRecreatedStillGetsTheFile() throws Exception {
		fromModule(14);
		Intent[] started = new Intent[1];
		// The started intent is captured so that the test can build the activity itself through an
		// ActivityController, which supports recreate. A one-element array is used because a
		// lambda may only capture effectively final locals.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		ActivityController<CompanyIntroductionFileListActivity> c = Robolectric.buildActivity(CompanyIntroductionFileListActivity.class, started[0]).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.downloadBtn).performClick();
		// recreate destroys and rebuilds the activity after the download click, so the picked
		// folder is delivered to the new instance from c.get(), not to the one that started the
		// download.
		c.recreate();
		File folder = new File(Const.FILE_DIRROOT, "again");
		folder.mkdirs();
		ShareFileTest.pickFolder(this, c.get(), folder);
		File file = new File(folder, "广西数字科技有限公司.pdf");
		waitFor(() -> file.length() > 0);
	}
}
