/*
 * Hosts the main upload screen, with a local-videos tab and a pull tab, after making sure a user
 * is signed in. When no user id is stored, setup signs in with the stored nickname and password;
 * both that success and an already-present user id lead to onUploadSuccess. In mode 1, control
 * passes to an UploadProgressActivity that takes over the uploader and finishes the host when it
 * returns. Otherwise, the tab layout is built and selectTab opens the tab given by mode. onCancel
 * resets the tab state, and host pause and resume are forwarded to the local video list
 * controller.
 */
package cn.milalia.gui.activities.port;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.KeyHandlerActivity;
import cn.milalia.gui.activities.UploadActivity;
import cn.milalia.gui.activities.UploadPresenter;
import cn.milalia.gui.activities.UploadProgressActivity;
import cn.milalia.gui.layouts.port.SrecMainPort;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.BitmapHelper;

import java.util.HashMap;

public class MainActivity2 extends UploadPresenter implements OnClickListener {
	private Dialog progressDialog;
	private SrecMainPort mainPort;
	/**
	 * Holds the tab currently shown: 2 for local, 3 for pull, and 0 before any has been shown.
	 * selectTab ignores a request for the id already stored here.
	 */
	private int tabIndex;
	private View selectedTab;
	/**
	 * Set once the local section's menu listeners and default sort are installed, so they are
	 * wired only on the first local visit of a showing.
	 */
	private boolean tabsInitialized;
	/**
	 * Set after the first pull-down refresh, so later switches to the pull tab keep the list
	 * already loaded.
	 */
	private boolean pullLoaded;

	@Override
	public void setup() {
		ConfigStore configStore = ConfigStore.getInstance();
		String userId = configStore.getUserId();
		if (TextUtils.isEmpty(userId)) {
			progressDialog = GuiHelper.createProgressDialog(host.getContext());
			progressDialog.show();

			RequestCallback callback = new RequestCallback() {
				public void onSuccess(Object data) {
					onUploadSuccess();
				}

				// A failed sign-in opens a KeyHandlerActivity with the same background, and the
				// host receives its result.
				public void onFailure(Throwable t) {
					KeyHandlerActivity kh = new KeyHandlerActivity();
					kh.setBackground(background);
					kh.showForResult(((UploadActivity) host).getContext(),
							null, host);
				}
			};
			callback.setProgressDialog(progressDialog);
			String nickname = configStore.getNickname();
			String password = configStore.getPassword();
			MilaLiaApi.signIn(nickname, password, callback);
		} else {
			onUploadSuccess();
		}
	}

	@Override
	public void onUploadSuccess() {
		if (mode == 1) {
			// switch current controller to upload progress
			UploadProgressActivity up = new UploadProgressActivity();
			up.setBackground(background);
			up.setUploader(uploader);
			// The uploader is handed to the progress screen and this presenter drops its own
			// reference. Any result from the progress screen finishes the upload host.
			uploader = null;
			up.showForResult(host.getContext(), null, new FakeActivity() {
				@Override
				public void onResult(HashMap<String, Object> data) {
					((UploadActivity) host).finish();
				}
			});
		} else {
			if (background == null) {
				// With no supplied background, the window gets a plain color made by passing
				// 0x7f000000 and 0xffffff through BitmapHelper.mixAlpha.
				int milaLiaPrimaryColor = 0x7f000000;
				int shadowColor = milaLiaPrimaryColor;
				shadowColor = BitmapHelper.mixAlpha(shadowColor, 0xffffff);
				Drawable d = new ColorDrawable(shadowColor);
				getWindow().setBackgroundDrawable(d);
			} else {
				getWindow().setBackgroundDrawable(background);
			}

			mainPort = new SrecMainPort(host.getContext());
			mainPort.setActivity(host);
			setContentView(mainPort);

			mainPort.localTab.setOnClickListener(this);
			mainPort.pullTab.setOnClickListener(this);
			mainPort.closeButton.setOnClickListener(this);

			// mode picks the first tab. Because tabIndex starts at 0, a mode of 2 or 3 opens that
			// tab, while any other value updates tabIndex and mode without showing either section.
			selectTab(mode);
		}
	}

	public void selectTab(int id) {
		// A request for the current tab returns at once, so repeated taps on the selected tab do
		// nothing.
		if (tabIndex != id) {
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			}

			tabIndex = id;
			mode = id;
			switch (id) {
				case 3: {
					selectedTab = mainPort.pullTab;
					mainPort.localSection.setVisibility(View.GONE);
					mainPort.pullSection.setVisibility(View.VISIBLE);
					// Only the first visit to the pull tab triggers a pull-down refresh. The local
					// list controller is hidden while the pull section is visible.
					if (!pullLoaded) {
						mainPort.pullSection.performPullingDown(true);
						pullLoaded = true;
					}
					mainPort.localSection.videoListController.hide();
				} break;

				case 2: {
					selectedTab = mainPort.localTab;
					mainPort.pullSection.setVisibility(View.GONE);
					mainPort.localSection.setVisibility(View.VISIBLE);
					// Listener wiring and the default sort type 1 happen only on the first local
					// visit, but resume restarts the list controller on every visit.
					if (!tabsInitialized) {
						mainPort.localSection.moreButton.setOnClickListener(this);
						mainPort.localSection.popupMenu.setOnClickListener(this);
						mainPort.localSection.popupMask.setOnClickListener(this);
						mainPort.localSection.menuItem1.setOnClickListener(this);
						mainPort.localSection.menuItem2.setOnClickListener(this);
						mainPort.localSection.menuItem3.setOnClickListener(this);
						mainPort.localSection.menuItem4.setOnClickListener(this);
						mainPort.localSection.videoListController.setSortType(1);
						tabsInitialized = true;
					}
					mainPort.localSection.videoListController.resume();
				} break;
			}

			if (selectedTab != null) {
				selectedTab.setSelected(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mainPort.localTab)) {
			selectTab(2);
		} else if (v.equals(mainPort.pullTab)) {
			selectTab(3);
		} else if (v.equals(mainPort.closeButton)) {
			host.finish();
		} else if (v.equals(mainPort.localSection.moreButton)) {
			// moreButton opens the popup menu, and tapping the menu or its mask closes it. Menu
			// items 1 to 4 close it and set sort types 1 to 4.
			mainPort.localSection.popupMenu.setVisibility(View.VISIBLE);
		} else if (v.equals(mainPort.localSection.popupMenu)
				|| v.equals(mainPort.localSection.popupMask)) {
			mainPort.localSection.popupMenu.setVisibility(View.GONE);
		} else if (v.equals(mainPort.localSection.menuItem1)) {
			mainPort.localSection.popupMenu.setVisibility(View.GONE);
			mainPort.localSection.videoListController.setSortType(1);
		} else if (v.equals(mainPort.localSection.menuItem2)) {
			mainPort.localSection.popupMenu.setVisibility(View.GONE);
			mainPort.localSection.videoListController.setSortType(2);
		} else if (v.equals(mainPort.localSection.menuItem3)) {
			mainPort.localSection.popupMenu.setVisibility(View.GONE);
			mainPort.localSection.videoListController.setSortType(3);
		} else if (v.equals(mainPort.localSection.menuItem4)) {
			mainPort.localSection.popupMenu.setVisibility(View.GONE);
			mainPort.localSection.videoListController.setSortType(4);
		}
	}

	@Override
	public void onCancel() {
		// Clearing these makes the next showing start over: selectTab will not skip its first tab,
		// the local listeners are attached again, and the pull list refreshes again.
		tabIndex = 0;
		tabsInitialized = false;
		pullLoaded = false;
	}

	@Override
	public void onHostPause() {
		// mainPort stays null until onUploadSuccess builds the tab layout, and it is never built
		// in mode 1; hence the null checks here and in onHostResume.
		if (mainPort != null) {
			mainPort.localSection.videoListController.pause();
		}
	}

	@Override
	public void onHostResume() {
		if (mainPort != null) {
			mainPort.localSection.videoListController.resume();
		}
	}

}
