/*
 * Wires the SDK into a minimal activity. onCreate initialises the SDK, resolves a server URL and
 * registers it, then builds a vertical column of buttons above the game view. Each button forwards
 * straight to one SDK call, so the setup order in onCreate is the only thing the buttons rely on.
 */
package cn.milalia.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.milalia.MilaLia;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.stubs.server.MilaLiaServer;

import com.mob.tools.utils.ResHelper;

import java.io.IOException;

/**
 * Example host of the recording SDK (cn.milalia): it plays a game's part and no more. It
 * initialises the SDK as a game would, points its API at the server given in the intent extra
 * "server" (else at the replacement of the SDK's server, started on loopback) and offers the SDK's
 * calls as buttons: recording its game view, then the share and video-center screens.
 */
public class GameHostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes before anything else touches the SDK, because MilaLia's screen and video calls
		// read MobSDK.getContext().
		MilaLia.init(this, "example-appkey");
		String server = getIntent().getStringExtra("server");
		if (server == null) {
			try {
				// With no server the host cannot work, so a failure to start the loopback server
				// is rethrown unchecked and aborts onCreate.
				server = MilaLiaServer.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// The upload URL is built from the same base: a base X gives X + "/avatar/upload".
		MilaLiaApi.setServerUrls(server, server + "/avatar/upload");

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		final ExampleGameView game = new ExampleGameView(this);
		addButton(buttons, "Record", new View.OnClickListener() {
			public void onClick(View v) {
				game.getRecorder().start();
			}
		});
		addButton(buttons, "Stop", new View.OnClickListener() {
			public void onClick(View v) {
				game.getRecorder().stop();
			}
		});
		addButton(buttons, "Video center", new View.OnClickListener() {
			public void onClick(View v) {
				MilaLia.showVideoCenter(null);
			}
		});
		addButton(buttons, "Share", new View.OnClickListener() {
			public void onClick(View v) {
				// Ids come newest first, so videos[0] shares the latest recording. With no videos,
				// only a toast appears.
				long[] videos = MilaLia.listLocalVideos();
				if (videos.length == 0) {
					Toast.makeText(v.getContext(), ResHelper.getStringRes(v.getContext(), "srec_there_is_no_local_video"),
							Toast.LENGTH_SHORT).show();
				} else {
					MilaLia.showShare(videos[0], null);
				}
			}
		});
		addButton(buttons, "Profile", new View.OnClickListener() {
			public void onClick(View v) {
				MilaLia.showProfile(null);
			}
		});
		// It is added after the buttons with height 0 and weight 1, so the game view takes
		// whatever height the buttons leave.
		buttons.addView(game, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(buttons);
	}

	private void addButton(LinearLayout parent, String text, View.OnClickListener l) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(l);
		parent.addView(b);
	}
}
