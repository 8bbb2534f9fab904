/*
 * Runs floating video popups from a background service. onStartCommand reads either a "command"
 * extra, an intent action or the "EXTRA_BB" type extra. Type extras go to one of the handle
 * methods, which builds a FloatingPopup and appends it to the static players list; transport
 * commands act on that list's last element. Phone-call, outgoing-call, screen and command
 * broadcasts pause or control the players. updateNotification builds a foreground notification
 * whose buttons broadcast media-button intents tagged with a buttonId, and onBitmapLoaded patches
 * thumbnail art into it. players and pendingPlayers exist only after onCreate has run.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.video.videodownloader.lava.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives popup close and minimize callbacks as the PopupCloseListener that every handle method
 * installs, and thumbnail results as the BitmapCallback passed from loadThumbnail.
 */
public class PlayerPopupService extends Service implements
		FloatingPopup.PopupCloseListener, ImageLoader.BitmapCallback {

	/**
	 * Created and started in onCreate and stopped in onDestroy, so onDestroy relies on onCreate
	 * having run first.
	 */
	private PhoneEventManager phoneManager;

	private String defaultPath;
	/**
	 * Stack of minimized popups: onPopupMinimized pushes onto the end and stopLastPending pops
	 * from the end.
	 */
	List<FloatingPopup> pendingPlayers;

	/**
	 * Stays null until a handle method runs; ScreenStateReceiver passes it to
	 * PlayerUtils.isPopupEnabled.
	 */
	private Context appContext;
	private ScreenStateReceiver screenReceiver;
	/**
	 * Kept in 0..2 by the wrap in the cyclerepeat branch; updateNotification picks the repeat icon
	 * from it.
	 */
	private int repeatMode;
	/**
	 * Flipped on every cyclerepeat; for non-playlist popups it drives setRepeatOne and the icon on
	 * the next slot of the notification.
	 */
	private boolean shuffle;

	/**
	 * Flipped by each togglepause on API 16 and above; selects the play or pause icon in both
	 * notification layouts.
	 */
	public boolean paused;
	/**
	 * Raw "EXTRA_BB" value of the most recent start; startPlayback counts a new player for any
	 * value except "note".
	 */
	private String commandType;
	/**
	 * True for the three playlist types; loadThumbnail can also set it. It switches the
	 * notification between the playlist layout (previous and repeat shown) and the single-video
	 * layout.
	 */
	private boolean isPlaylist = false;
	private String artistName;
	/**
	 * Null until onBitmapLoaded; while null, updateNotification shows the icon view and the
	 * launcher image instead.
	 */
	Bitmap albumArt;
	/**
	 * Last notification built by updateNotification on API 16 and above; togglepause and
	 * onBitmapLoaded edit its RemoteViews in place and repost it under id 1102.
	 */
	private Notification notification;

	/**
	 * Reacts to call-state changes for every open popup; the ringing and idle states are handled,
	 * and any other state is ignored.
	 */
	private class PhoneCallListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// Idle toggles the play state of the newest player only; every other player stays
				// as the ringing branch left it.
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().togglePlayPause();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (players.size() > 0) {
					// Each pause runs in its own try so that an exception from one player does not
					// stop the loop from reaching the rest.
					for (int i = 0; i < players.size(); i++) {
						try {
							players.get(i).getPlayerView().pauseVideo();
						} catch (Exception ex) {
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Pairs the call-state listener with a receiver for outgoing calls. startListening must run
	 * before stopListening, because stopListening uses the TelephonyManager fetched there, and
	 * Android throws when unregistering a receiver that was never registered.
	 */
	public class PhoneEventManager {
		private PhoneCallListener phoneListener;
		private OutgoingCallReceiver outgoingReceiver;
		private TelephonyManager telephonyManager;
		private Context context;

		public PhoneEventManager(Context context) {
			this.context = context;
			this.phoneListener = new PhoneCallListener();
			this.outgoingReceiver = new OutgoingCallReceiver();
		}

		/**
		 * Registers both sources against the context given at construction; in this file that is
		 * the service itself.
		 */
		public void startListening() {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			IntentFilter intentFilter = new IntentFilter(
					"android.intent.action.NEW_OUTGOING_CALL");
			context.registerReceiver(outgoingReceiver, intentFilter);
		}

		/**
		 * Passing LISTEN_NONE detaches the listener from all call-state events.
		 */
		public void stopListening() {
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
			context.unregisterReceiver(outgoingReceiver);
		}

		/**
		 * Pauses every player when an outgoing call is broadcast. Exceptions are swallowed per
		 * player, as in the ringing case.
		 */
		public class OutgoingCallReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (players.size() > 0) {
					for (int i = 0; i < players.size(); i++) {
						try {
							players.get(i).getPlayerView().pauseVideo();
						} catch (Exception ex) {
						}
					}
				}
			}
		}

	}

	private WindowManager windowManager;
	/**
	 * Static so that other classes can reach the popups; the newest popup is last, and that is the
	 * one next, previous, pause, play and repeat act on. onCreate replaces it with a new empty
	 * list.
	 */
	public static ArrayList<FloatingPopup> players;
	public static PlayerPopupService instance;
	/**
	 * Incremented by startPlayback for each start whose type is not "note", and decremented in
	 * onPopupClosed with a floor of zero.
	 */
	public static int playerCount;
	private View floatingView;
	private NotifyServiceReceiver popupReceiver;

	/**
	 * LocalBinder declares no members, so a bound client gets the binding and nothing it can call
	 * through it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
	}

	/**
	 * Registers commandReceiver for the music-service command actions and MEDIA_BUTTON, and
	 * popupReceiver for "PopupNotify", the action the notification's content intent broadcasts. It
	 * then creates both lists, starts phone listening and registers the screen receiver.
	 */
	@Override
	public void onCreate() {

		PlayerPopupService.instance = this;
		popupReceiver = new NotifyServiceReceiver();
		IntentFilter popupFilter = new IntentFilter();
		popupFilter.addAction("com.andrew.apolloMod.musicservicecommand");
		popupFilter.addAction("android.intent.action.MEDIA_BUTTON");
		popupFilter
				.addAction("com.andrew.apolloMod.musicservicecommand.togglepause");
		popupFilter
				.addAction("com.andrew.apolloMod.musicservicecommand.pause");
		popupFilter
				.addAction("com.andrew.apolloMod.musicservicecommand.next");
		popupFilter
				.addAction("com.andrew.apolloMod.musicservicecommand.previous");
		popupFilter
				.addAction("com.andrew.apolloMod.musicservicecommand.cyclerepeat");
		popupFilter
				.addAction("com.andrew.apolloMod.musicservicecommand.toggleshuffle");
		registerReceiver(commandReceiver, popupFilter);
		IntentFilter notifyFilter = new IntentFilter();
		notifyFilter.addAction("PopupNotify");

		// popupReceiver handles "PopupNotify" with RQS 1, which both startPlayback and
		// updateNotification use as the notification's tap action.
		registerReceiver(popupReceiver, notifyFilter);
		pendingPlayers = new ArrayList<FloatingPopup>();
		players = new ArrayList<FloatingPopup>();
		artistName = "";

		phoneManager = new PhoneEventManager(this);
		phoneManager.startListening();

		screenReceiver = new ScreenStateReceiver();
		new IntentFilter();
		notifyFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		notifyFilter.addAction(Intent.ACTION_USER_PRESENT);
		notifyFilter.addAction(Intent.ACTION_SCREEN_OFF);
		notifyFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Only SCREEN_ON and SCREEN_OFF are registered here, so ScreenStateReceiver's USER_PRESENT
		// branch is not reached through this registration.
		IntentFilter screenStateFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenStateFilter);

		super.onCreate();
	}

	/**
	 * Pauses the players when the screen turns off, but only while PlayerUtils.isPopupEnabled
	 * reports true for appContext.
	 */
	public class ScreenStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Screen off pauses all players while popups are enabled; screen on pauses none.
			if (players.size() > 0 && !Intent.ACTION_SCREEN_ON.equals(action)) {
				for (int i = 0; i < players.size(); i++) {
					try {

						// The setting is re-read for each player, so a change midway through the
						// loop affects the players that remain.
						if (PlayerUtils.isPopupEnabled(appContext)) {
							players.get(i).getPlayerView().pauseVideo();
						}

					} catch (Exception ex) {
					}
				}
			}

			if (Intent.ACTION_USER_PRESENT.equals(action)) {

			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

				if (players.size() > 0) {
					for (int i = 0; i < players.size(); i++) {
						try {

							if (PlayerUtils.isPopupEnabled(appContext)) {
								players.get(i).getPlayerView().pauseVideo();
							}

						} catch (Exception ex) {
						}
					}
				}

			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {

				if (players.size() > 0) {
					for (int i = 0; i < players.size(); i++) {
					}
				}
			}

		}

	}

	/**
	 * Restores the layout of the most recently minimized popup and drops it from the stack; it
	 * does nothing when the stack is empty. onStartCommand calls it for the "note" type.
	 */
	public void stopLastPending() {

		if (pendingPlayers.size() > 0) {
			pendingPlayers.get(pendingPlayers.size() - 1).restoreLayout();
			pendingPlayers.remove(pendingPlayers.size() - 1);

		}
	}

	/**
	 * Tries the command branches first, so an intent with command "next" and type "url" moves to
	 * the next item and builds no popup. If no command or action matches, the intent must carry
	 * EXTRA_BB, because every later branch calls equals on it. Unless a branch returns early,
	 * startPlayback and updateNotification run for every start, and START_NOT_STICKY stops the
	 * system from recreating the service just to replay this intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		commandType = intent.getStringExtra("EXTRA_BB");
		if (commandType != null) {
			if (intent.getStringExtra("EXTRA_BB").equals("Playlist")
					|| intent.getStringExtra("EXTRA_BB").equals("Playlistr")
					|| intent.getStringExtra("EXTRA_BB").equals("Playlistrr")) {
				isPlaylist = true;
			} else {
				isPlaylist = false;
			}
		}
		if (intent != null) {

			String action = intent.getAction();
			String command = intent.getStringExtra("command");

			// Accepts either an in-app "command" extra or the external action string, so both
			// kinds of sender reach the same branch.
			if ("next".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.next"
							.equals(action)) {
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().playNext();
				}
			} else if ("previous".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.previous"
							.equals(action)) {
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().playPrevious();
				}
			} else if ("togglepause".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.togglepause"
							.equals(action)) {

				// The toggle only acts on API 16 and above; on older versions this branch changes
				// nothing and falls through to startPlayback.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					if (players.size() > 0) {
						players.get(players.size() - 1).getPlayerView().togglePlayPause();
					}

					// paused flips even when no player exists, so the icon can change with nothing
					// playing.
					if (paused) {
						paused = false;
					} else {
						paused = true;
					}

					// stopForeground(false) keeps the notification on screen while its views are
					// edited; startForeground with the same id 1102 then restores foreground
					// state.
					stopForeground(false);

					if (notification != null) {

						notification.contentView.setImageViewResource(
								R.id.status_bar_play,
								paused ? R.drawable.holo_dark_play
										: R.drawable.holo_dark_pause);

						notification.bigContentView.setImageViewResource(
								R.id.status_bar_play,
								!paused ? R.drawable.holo_dark_pause
										: R.drawable.holo_dark_play);

						NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						nm.notify(1102, notification);
						startForeground(1102, notification);
						// Returning here skips startPlayback and updateNotification, so the
						// notification edited in place is not rebuilt and playerCount does not
						// change.
						return START_NOT_STICKY;
					}
				}

			} else if ("pause".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.pause"
							.equals(action)) {
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().pauseVideo();
				}
			} else if ("play".equals(command)) {
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().getPlayer().start();
				}
			} else if ("stop".equals(command)) {
				// buttonId 3 is the value the stop button built in updateNotification carries.
				int buttonId = intent.getIntExtra("buttonId", 0);

				// A stop with any other buttonId closes nothing and falls through to startPlayback
				// and updateNotification.
				if (buttonId == 3) {
					stopForeground(true);
					for (int i = 0; i < players.size(); i++) {

						// Every popup releases its player before stopSelf; the early return keeps
						// a new notification from being posted.
						players.get(i).closeAndReleasePlayer();
					}
					stopSelf();
					return START_NOT_STICKY;
				}
			} else if ("togglefavorite".equals(command)) {
			} else if ("cyclerepeat".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.cyclerepeat"
							.equals(action)) {

				// Repeat mode cycles 0 (off) -> 1 (repeat one) -> 2 (repeat all)
				shuffle = !(shuffle);
				if (repeatMode < 2) {
					repeatMode++;
				} else {
					repeatMode = 0;
				}
				// Trace for a playlist: 0→1 clears loop and sets repeat-one; 1→2 sets loop and
				// leaves repeat-one as the previous step set it; 2→0 clears both.
				if (isPlaylist) {
					if (repeatMode == 2) {
						if (players.size() > 0) {
							players.get(players.size() - 1).getPlayerView()
									.setLoopPlaylist(true);
						}
					} else if (repeatMode == 0) {
						if (players.size() > 0) {
							players.get(players.size() - 1)
									.getPlayerView().setRepeatOne(false);
							players.get(players.size() - 1)
									.getPlayerView().setLoopPlaylist(false);
						}
					} else if (repeatMode == 1) {
						if (players.size() > 0) {
							players.get(players.size() - 1)
									.getPlayerView().setLoopPlaylist(false);
							players.get(players.size() - 1)
									.getPlayerView().setRepeatOne(true);
						}
					}
				} else {
					// shuffle alternates on each press while repeatMode cycles through three
					// values. Starting from false and 0, the first press gives true, mode 1 and
					// setRepeatOne(true); the second gives false, mode 2 and setRepeatOne(false).
					if (players.size() > 0) {
						players.get(players.size() - 1).getPlayerView()
								.setRepeatOne(shuffle);
					}
				}
			} else if ("toggleshuffle".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.toggleshuffle"
							.equals(action)) {
			} else if (intent.getStringExtra("EXTRA_BB").equals("url")) {
				// "url", "urlpaths" and "urlex" all route here; handleUrlIntent tells "urlex"
				// apart itself by adding the mime type.
				handleUrlIntent(intent);
			} else if (intent.getStringExtra("EXTRA_BB").equals("urlpaths")) {
				handleUrlIntent(intent);
			} else if (intent.getStringExtra("EXTRA_BB").equals("note")) {
				stopLastPending();

			} else if (intent.getStringExtra("EXTRA_BB").equals("live")) {
				handleLiveIntent(intent);

			} else if (intent.getStringExtra("EXTRA_BB").equals("Playlist")) {
				handlePlaylistIntent(intent);
			} else if (intent.getStringExtra("EXTRA_BB").equals("Playlistr")) {
				handlePlaylistRepeatIntent(intent);
			} else if (intent.getStringExtra("EXTRA_BB").equals("Playlistrr")) {
				handlePlaylistRepeatAllIntent(intent);
			} else if (intent.getStringExtra("EXTRA_BB").equals("urlr")) {
				handleUrlRepeatIntent(intent);
			} else if (intent.getStringExtra("EXTRA_BB").equals("urlur")) {
				handleUrlNoRepeatIntent(intent);

			} else if (intent.getStringExtra("EXTRA_BB").equals("Path1")
					|| intent.getStringExtra("EXTRA_BB").equals("Path2")) {
				// Path1 and Path2 share one handler, which picks the constructor by the type.
				handlePathIntent(intent);
			} else if (intent.getStringExtra("EXTRA_BB").equals("urlex")) {
				handleUrlIntent(intent);

			} else if (intent.getStringExtra("EXTRA_BB").equals("liveex")) {
				handleLiveIntent(intent);

			}

		}

		// Also runs after the command branches that do not return, so each such start rebuilds the
		// notification.
		startPlayback();

		// Track shows the app name, artist shows artistName (empty until loadThumbnail sets it)
		// and album is left empty.
		updateNotification(artistName,
				getResources().getString(R.string.app_name), "");

		return START_NOT_STICKY;

	}

	/**
	 * Builds a notification with the deprecated constructor (hence the suppression), which is only
	 * used for startForeground before API 16; from API 16 on it is discarded and
	 * updateNotification posts the foreground notification.
	 */
	@SuppressWarnings("deprecation")
	private void startPlayback() {
		Log.w(PlayerPopupService.class.getName(), "Got to play()!");

		if (commandType != null && !commandType.equals("note")) {
			PlayerPopupService.playerCount += 1;
		}

		Notification notification = new Notification(R.drawable.float_black,
				"Pop-up Player Starting", System.currentTimeMillis());
		new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent resultIntent = new Intent();

		resultIntent.setAction("PopupNotify");
		resultIntent.putExtra("RQS", 1);

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for request code 0, so a tap
		// delivers the extras set here.
		notification.contentIntent = PendingIntent.getBroadcast(this, 0,
				resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// FLAG_NO_CLEAR keeps a clear-all from removing the notification.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			startForeground(1102, notification);
		}

	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();
		// Runtime.gc only asks the JVM for a collection; it is a hint with no guaranteed effect.
		Runtime.getRuntime().gc();
	}

	@Override
	public void onDestroy() {

		// All cleanup shares one try, so the first step that throws skips the steps after it;
		// stopPlayback still runs because it sits outside the try.
		try {
			phoneManager.stopListening();

			unregisterReceiver(screenReceiver);
			unregisterReceiver(popupReceiver);

			unregisterReceiver(commandReceiver);
			windowManager.removeView(floatingView);
		} catch (Exception e) {

			e.printStackTrace();
		}
		stopPlayback();
	}

	/**
	 * stopForeground(true) removes the foreground notification along with foreground status.
	 */
	private void stopPlayback() {
		Log.w(PlayerPopupService.class.getName(), "Got to stop()!");
		stopForeground(true);

	}

	/**
	 * Reads path, start time, title, ratio, aspect mode and mime from the extras; missing numbers
	 * default to 0. "Path2" uses the constructor that takes the mime type and the service context,
	 * and any other type uses the one with a trailing true and the application context. Both set
	 * buffer progress from EXTRA_prog and append the popup to players.
	 */
	public void handlePathIntent(Intent intent) {
		appContext = getApplicationContext();
		FloatingPopup popup;
		int time = 0;
		String path = null;
		String title = null;
		double ratio = 0.0;
		String mime = null;
		path = intent.getStringExtra("path");
		time = intent.getIntExtra("time", 0);
		title = intent.getStringExtra("tit");
		ratio = intent.getDoubleExtra("ratio", 0.0);
		int aspectMode = intent.getIntExtra("Moder", 0);
		mime = intent.getStringExtra("mim");

		// Requires EXTRA_BB to be present; onStartCommand only calls this for "Path1" or "Path2".
		if (!intent.getStringExtra("EXTRA_BB").equals("Path2")) {

			defaultPath = "mnt/sdcard/Big Buck Bunny animation (1080p HD).3gp";
			popup = new FloatingPopup(getApplicationContext(), path, title,
					aspectMode, ratio, time, true);
			// Buffer progress comes from EXTRA_prog and defaults to 0.
			popup.setBufferProgress(intent.getIntExtra("EXTRA_prog", 0));

			popup.setCloseListener(this);
			players.add(popup);
		} else {

			popup = new FloatingPopup(this, path, title, mime, aspectMode,
					ratio, time);
			popup.setBufferProgress(intent.getIntExtra("EXTRA_prog", 0));

			popup.setCloseListener(this);
			players.add(popup);
		}

	}

	/**
	 * Takes the URL from EXTRA_PLAYLIST, the title from EXTRA_SHUFFLE and the mime type from
	 * EXTRA_MIme. The aspect mode and ratio come from elements 0 and 1 of
	 * PlayerUtils.getAspectSetting; the casts throw ClassCastException if those elements are not
	 * an Integer and a Double.
	 */
	public void handleUrlIntent(Intent intent) {
		appContext = getApplicationContext();
		FloatingPopup popup;
		String url = intent.getStringExtra("EXTRA_PLAYLIST");
		String mime = intent.getStringExtra("EXTRA_MIme");
		String title = intent.getStringExtra("EXTRA_SHUFFLE");
		// Only "urlex" passes the mime type; "url" and "urlpaths" use the constructor without it.
		if (!intent.getStringExtra("EXTRA_BB").equals("urlex")) {
			popup = new FloatingPopup(
					getApplicationContext(),
					url,
					title,
					(Integer) (PlayerUtils.getAspectSetting(PlayerPopupService.this)[0]),
					((Double) (PlayerUtils.getAspectSetting(PlayerPopupService.this)[1])));

			int bufferProgress = intent.getIntExtra("EXTRA_prog", 0);
			popup.setCloseListener(this);
			popup.setBufferProgress(bufferProgress);

			players.add(popup);
		} else {
			popup = new FloatingPopup(
					getApplicationContext(),
					url,
					title,
					mime,
					(Integer) (PlayerUtils.getAspectSetting(PlayerPopupService.this)[0]),
					((Double) (PlayerUtils.getAspectSetting(PlayerPopupService.this)[1])));

			popup.setBufferProgress(intent.getIntExtra("EXTRA_prog", 0));
			popup.setCloseListener(this);

			players.add(popup);
		}

	}

	/**
	 * Repeats the type check, so calling it with any type other than "urlr" adds no popup. The
	 * selected VideoInfo, the stream list, start time, aspect values and the hide flag all come
	 * from extras and are passed to the popup.
	 */
	public void handleUrlRepeatIntent(Intent intent) {
		appContext = getApplicationContext();

		FloatingPopup popup;
		String type = intent.getStringExtra("EXTRA_BB");
		if (type.equals("urlr")) {
			app.video.player.model.VideoInfo selected = (app.video.player.model.VideoInfo) intent.getSerializableExtra("urlv");
			int time = intent.getIntExtra("time", 0);
			boolean hide = intent.getBooleanExtra("hide", false);
			double ratio = intent.getDoubleExtra("ratio", 0);
			int aspectMode = intent.getIntExtra("Moder", 0);

			List streams = (List) intent.getSerializableExtra("urls");

			popup = new FloatingPopup(getApplicationContext(), streams,
					selected, time, aspectMode, ratio, hide);
			popup.setCloseListener(this);

			players.add(popup);
		}
	}

	/**
	 * Reads the same extras as the "urlr" handler, but the hide value is read and discarded.
	 * Instead it passes the static PlayerConfig.mediaPlayer and currentUri to the popup.
	 */
	public void handleUrlNoRepeatIntent(Intent intent) {
		appContext = getApplicationContext();

		FloatingPopup popup;
		String type = intent.getStringExtra("EXTRA_BB");
		if (type.equals("urlur")) {
			app.video.player.model.VideoInfo selected = (app.video.player.model.VideoInfo) intent.getSerializableExtra("urlv");
			int time = intent.getIntExtra("time", 0);
			intent.getBooleanExtra("hide", false);
			double ratio = intent.getDoubleExtra("ratio", 0);
			int aspectMode = intent.getIntExtra("Moder", 0);

			List streams = (List) intent.getSerializableExtra("urls");

			popup = new FloatingPopup(getApplicationContext(), streams,
					selected, time, aspectMode, ratio,
					PlayerConfig.mediaPlayer, PlayerConfig.currentUri);
			popup.setCloseListener(this);

			players.add(popup);
		}
	}

	/**
	 * Here EXTRA_PLAYLIST supplies a playlist id rather than a URL; "acc" supplies the token,
	 * "built" defaults to false and EXTRA_res supplies the resolution string.
	 */
	public void handlePlaylistIntent(Intent intent) // playlist
	{
		appContext = getApplicationContext();

		FloatingPopup popup;

		String playlistId = intent.getStringExtra("EXTRA_PLAYLIST");

		String accessToken = intent.getStringExtra("acc");

		boolean autoPlay = intent.getBooleanExtra("built", false);

		// Quality defaults to 240 when EXTRA_higt is absent.
		popup = new FloatingPopup(getApplicationContext(), playlistId,
				intent.getStringExtra("EXTRA_res"),
				intent.getIntExtra("EXTRA_higt", 240), autoPlay, accessToken);
		popup.setCloseListener(this);
		players.add(popup);

	}

	/**
	 * Builds a playlist popup starting at item "pos" (default 0) from the raw "Array" list and the
	 * "urls" stream list, and passes the static PlayerConfig player and URI. Extras that are
	 * missing arrive as null.
	 */
	public void handlePlaylistRepeatIntent(Intent intent) // playlist repeat
	{
		appContext = getApplicationContext();

		FloatingPopup popup;

		int pos = intent.getIntExtra("pos", 0);
		String playlistId = intent.getStringExtra("idpl");
		String accessToken = intent.getStringExtra("acc");
		app.video.player.model.VideoInfo selected = (app.video.player.model.VideoInfo) intent.getSerializableExtra("urlv");
		int time = intent.getIntExtra("time", 0);
		intent.getBooleanExtra("hide", false);
		double ratio = intent.getDoubleExtra("ratio", 0);
		int aspectMode = intent.getIntExtra("Moder", 0);

		ArrayList items = (ArrayList) intent
				.getSerializableExtra("Array");
		List streams = (List) intent.getSerializableExtra("urls");

		popup = new FloatingPopup(getApplicationContext(), playlistId, accessToken, pos,
				items, streams, selected, time, aspectMode, ratio,
				PlayerConfig.mediaPlayer, PlayerConfig.currentUri);
		popup.setCloseListener(this);
		players.add(popup);

	}

	public void handlePlaylistRepeatAllIntent(Intent intent) // playlist
																// repeat all
	{
		// Reads the same extras as the repeat variant; the hide value is read but unused.
		appContext = getApplicationContext();

		FloatingPopup popup;

		int pos = intent.getIntExtra("pos", 0);

		String playlistId = intent.getStringExtra("idpl");
		String accessToken = intent.getStringExtra("acc");
		app.video.player.model.VideoInfo selected = (app.video.player.model.VideoInfo) intent.getSerializableExtra("urlv");
		int time = intent.getIntExtra("time", 0);
		intent.getBooleanExtra("hide", false);
		double ratio = intent.getDoubleExtra("ratio", 0);
		int aspectMode = intent.getIntExtra("Moder", 0);

		ArrayList items = (ArrayList) intent
				.getSerializableExtra("Array");
		List streams = (List) intent.getSerializableExtra("urls");

		// Same as the repeat variant except that no shared PlayerConfig player is passed.
		popup = new FloatingPopup(getApplicationContext(), playlistId, accessToken, pos,
				items, streams, selected, time, aspectMode, ratio

		);
		popup.setCloseListener(this);
		players.add(popup);

	}

	/**
	 * Requires EXTRA_BB to be present, because equals is called on it directly.
	 */
	public void handleLiveIntent(Intent intent) // live
	{
		appContext = getApplicationContext();

		FloatingPopup popup;

		String url = intent.getStringExtra("EXTRA_PLAYLIST");
		String type = intent.getStringExtra("EXTRA_BB");
		// liveex uses the constructor that takes a boolean flag instead of the title and quality
		// extras. Quality defaults to 240 in the other branch.
		if (!type.equals("liveex")) {

			popup = new FloatingPopup(
					getApplicationContext(),
					url,
					intent.getStringExtra("EXTRA_res"),
					intent.getIntExtra("EXTRA_higt", 240),
					(Integer) (PlayerUtils
							.getAspectSetting(PlayerPopupService.this)[0]),
					((Double) (PlayerUtils
							.getAspectSetting(PlayerPopupService.this)[1])));
			popup.setCloseListener(this);
			players.add(popup);

		} else {
			popup = new FloatingPopup(
					getApplicationContext(),
					url,
					true,
					(Integer) (PlayerUtils
							.getAspectSetting(PlayerPopupService.this)[0]),
					((Double) (PlayerUtils
							.getAspectSetting(PlayerPopupService.this)[1])));
			popup.setCloseListener(this);
			players.add(popup);

		}
	}

	/**
	 * Mirrors next, previous, pause and play from onStartCommand. Here togglepause, cyclerepeat,
	 * toggleshuffle and togglefavorite do nothing, and a stop with buttonId 3 only drops
	 * foreground state without closing players or stopping the service. A bare MEDIA_BUTTON
	 * broadcast without a "command" extra matches no branch.
	 */
	private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String command = intent.getStringExtra("command");

			if ("next".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.next"
							.equals(action)) {
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().playNext();
				}
			} else if ("previous".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.previous"
							.equals(action)) {
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().playPrevious();
				}
			} else if ("togglepause".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.togglepause"
							.equals(action)) {

			} else if ("pause".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.pause"
							.equals(action)) {
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().pauseVideo();
				}
			} else if ("play".equals(command)) {
				if (players.size() > 0) {
					players.get(players.size() - 1).getPlayerView().getPlayer()
							.start();
				}
			} else if ("stop".equals(command)) {
				int buttonId = intent.getIntExtra("buttonId", 0);

				if (buttonId == 3) {
					PlayerPopupService.this.stopForeground(true);
				}
			} else if ("togglefavorite".equals(command)) {
			} else if ("cyclerepeat".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.cyclerepeat"
							.equals(action)) {
			} else if ("toggleshuffle".equals(command)
					|| "com.andrew.apolloMod.musicservicecommand.toggleshuffle"
							.equals(action)) {
			}

		}
	};

	/**
	 * Saves the popup's last bounds only when autoRotate is set and PlayerUtils.supportsOverlay
	 * allows it. stopSelf is requested on every close, whatever other popups remain, and players
	 * is left unchanged here.
	 */
	@Override
	public void onPopupClosed(int lastX, int lastY, int lastW, int lastH,
			boolean autoRotate) {

		Log.d("count", "" + playerCount);
		if (autoRotate && PlayerUtils.supportsOverlay(this)) {
			PlayerUtils.savePopupBounds(this, lastX, lastY, lastW, lastH);
		}
		stopSelf();
		// Floors the count at zero: 3 becomes 2, 1 becomes 0, and 0 stays 0 instead of going to
		// -1.
		if (playerCount - 1 < 1) {

			playerCount = 0;
		} else {
			playerCount -= 1;
		}
	}

	/**
	 * Pushes the popup so that a later "note" start can restore it through stopLastPending.
	 */
	@Override
	public void onPopupMinimized(FloatingPopup popup) {

		pendingPlayers.add(popup);
	}

	/**
	 * Stores artistName and isPlaylist before the load starts, so that onBitmapLoaded and the next
	 * notification rebuild use them. The thumbnail URL is built from the video id, and the bitmap
	 * comes back through onBitmapLoaded.
	 */
	public void loadThumbnail(String videoId, String artistName, boolean isPlaylist) {
		this.artistName = artistName;
		this.isPlaylist = isPlaylist;
		String thumbnail = "http://i3.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
		ImageLoader loader = new ImageLoader(this);
		loader.loadBitmap(thumbnail, this);
	}

	/**
	 * Builds a compact and an expanded RemoteViews with the same buttons. Each button broadcasts
	 * ACTION_MEDIA_BUTTON to MediaButtonIntentReceiver with a buttonId extra and a KeyEvent. Since
	 * Android ignores extras when matching PendingIntents, the request codes keep them apart: play
	 * 1, next 2, repeat 20, stop 3, previous 4.
	 */
	private void updateNotification(String artist, String track, String album) {
		RemoteViews simple;
		RemoteViews expanded;

		simple = new RemoteViews(getPackageName(), R.layout.status_bar);
		expanded = new RemoteViews(getPackageName(),
				R.layout.status_bar_expanded);

		// Only the compact view swaps the icon for the art; the expanded view just receives the
		// image.
		if (albumArt != null) {

			simple.setViewVisibility(R.id.status_bar_icon, View.GONE);
			simple.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);
			simple.setImageViewBitmap(R.id.status_bar_album_art, albumArt);
			expanded.setImageViewBitmap(R.id.status_bar_album_art, albumArt);

		} else {
			simple.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
			simple.setViewVisibility(R.id.status_bar_album_art, View.GONE);
			simple.setImageViewResource(R.id.status_bar_album_art,
					R.mipmap.ic_launcher);
			expanded.setImageViewResource(R.id.status_bar_album_art,
					R.mipmap.ic_launcher);
		}

		ComponentName componentName = null;
		Intent mediaButtonIntent = null;
		PendingIntent buttonPendingIntent = null;

		componentName = new ComponentName(this.getPackageName(),
				MediaButtonIntentReceiver.class.getName());
		// One intent object is reused for play, next and repeat. Each getBroadcast stores that
		// intent's extras as they are at the call, so later putExtra calls do not change
		// PendingIntents with other request codes.
		mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.putExtra("buttonId", 1);
		mediaButtonIntent.setComponent(componentName);

		mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));

		buttonPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 1, mediaButtonIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		simple.setOnClickPendingIntent(R.id.status_bar_play,
				buttonPendingIntent);
		expanded.setOnClickPendingIntent(R.id.status_bar_play,
				buttonPendingIntent);

		mediaButtonIntent.putExtra("buttonId", 2);

		mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));

		buttonPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 2, mediaButtonIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The playlist layout shows previous and repeat and gives the next slot a real next icon.
		if (isPlaylist) {

			simple.setViewVisibility(R.id.status_bar_prev, View.VISIBLE);
			expanded.setViewVisibility(R.id.status_bar_prev, View.VISIBLE);

			simple.setViewVisibility(R.id.status_bar_repeet, View.VISIBLE);
			expanded.setViewVisibility(R.id.status_bar_repeet, View.VISIBLE);

			simple.setImageViewResource(R.id.status_bar_next,
					R.drawable.holo_dark_next);
			expanded.setImageViewResource(R.id.status_bar_next,
					R.drawable.holo_dark_next);

			simple.setOnClickPendingIntent(R.id.status_bar_next, buttonPendingIntent);
			expanded.setOnClickPendingIntent(R.id.status_bar_next, buttonPendingIntent);

			// repeat button
			mediaButtonIntent.putExtra("buttonId", 20);

			mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));

			buttonPendingIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 20, mediaButtonIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			simple.setOnClickPendingIntent(R.id.status_bar_repeet, buttonPendingIntent);
			expanded.setOnClickPendingIntent(R.id.status_bar_repeet, buttonPendingIntent);

			// A repeatMode outside 0..2 leaves the layout's own repeat icon in place.
			if (repeatMode == 0) {

				simple.setImageViewResource(R.id.status_bar_repeet,
						R.drawable.holo_dark_repeat_normal);
				expanded.setImageViewResource(R.id.status_bar_repeet,
						R.drawable.holo_dark_repeat_normal);

			} else if (repeatMode == 1) {

				simple.setImageViewResource(R.id.status_bar_repeet,
						R.drawable.holo_light_repeat_one);
				expanded.setImageViewResource(R.id.status_bar_repeet,
						R.drawable.holo_light_repeat_one);

			} else if (repeatMode == 2) {

				simple.setImageViewResource(R.id.status_bar_repeet,
						R.drawable.holo_light_repeat_all);
				expanded.setImageViewResource(R.id.status_bar_repeet,
						R.drawable.holo_light_repeat_all);
			}

		} else {
			// The single-video layout hides previous and repeat and turns the next slot into the
			// repeat-one toggle, with its icon taken from shuffle.
			simple.setViewVisibility(R.id.status_bar_prev, View.GONE);
			expanded.setViewVisibility(R.id.status_bar_prev, View.GONE);

			simple.setViewVisibility(R.id.status_bar_repeet, View.GONE);
			expanded.setViewVisibility(R.id.status_bar_repeet, View.GONE);
			if (!shuffle) {
				simple.setImageViewResource(R.id.status_bar_next,
						R.drawable.holo_dark_repeat_normal);
				expanded.setImageViewResource(R.id.status_bar_next,
						R.drawable.holo_dark_repeat_normal);
			} else {
				simple.setImageViewResource(R.id.status_bar_next,
						R.drawable.holo_light_repeat_one);
				expanded.setImageViewResource(R.id.status_bar_next,
						R.drawable.holo_light_repeat_one);
			}

			mediaButtonIntent.putExtra("buttonId", 2);
			mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
			// This reuses request code 2 and the same intent as the next button built above, so
			// FLAG_UPDATE_CURRENT replaces that PendingIntent's extras. Both then deliver
			// buttonId 2 with KEYCODE_0 rather than KEYCODE_MEDIA_NEXT.
			buttonPendingIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 2, mediaButtonIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			simple.setOnClickPendingIntent(R.id.status_bar_next, buttonPendingIntent);
			expanded.setOnClickPendingIntent(R.id.status_bar_next, buttonPendingIntent);

		}

		// The previous button is wired in both layouts even when the single-video layout hides it.
		ComponentName previousComponent = null;
		Intent previousIntent = null;
		PendingIntent previousPendingIntent = null;

		previousComponent = new ComponentName(this.getPackageName(),
				MediaButtonIntentReceiver.class.getName());
		previousIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		previousIntent.setComponent(previousComponent);
		previousIntent.putExtra("buttonId", 4);

		previousIntent.putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_MEDIA_PREVIOUS));
		previousPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 4, previousIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		expanded.setOnClickPendingIntent(R.id.status_bar_prev, previousPendingIntent);
		simple.setOnClickPendingIntent(R.id.status_bar_prev, previousPendingIntent);

		ComponentName stopComponent = null;
		Intent stopIntent = null;
		PendingIntent stopPendingIntent = null;

		stopComponent = new ComponentName(this.getPackageName(),
				MediaButtonIntentReceiver.class.getName());
		stopIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		stopIntent.setComponent(stopComponent);
		// buttonId 3 is the value onStartCommand's stop branch checks before it closes every
		// player.
		stopIntent.putExtra("buttonId", 3);

		stopIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
		stopPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 3, stopIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The stop action is attached to the collapse view in both layouts.
		simple.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);
		expanded.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);

		// The play slot shows a play icon while paused and a pause icon otherwise.
		simple.setImageViewResource(R.id.status_bar_play,
				paused ? R.drawable.holo_dark_play
						: R.drawable.holo_dark_pause);
		expanded.setImageViewResource(R.id.status_bar_play,
				paused ? R.drawable.holo_dark_play
						: R.drawable.holo_dark_pause);

		simple.setTextViewText(R.id.status_bar_track_name, track);
		expanded.setTextViewText(R.id.status_bar_track_name, track);

		simple.setTextViewText(R.id.status_bar_artist_name, artist);
		expanded.setTextViewText(R.id.status_bar_artist_name, artist);

		expanded.setTextViewText(R.id.status_bar_album_name, album);

		// Before API 16 no notification is built here and the one from startPlayback stays in
		// place. FLAG_ONGOING_EVENT is assigned rather than OR-ed, which replaces any flags the
		// builder set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification.Builder(this).build();
			notification.contentView = simple;
			notification.bigContentView = expanded;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.icon = R.drawable.float_black;

			Intent resultIntent = new Intent();

			resultIntent.setAction("PopupNotify");
			resultIntent.putExtra("RQS", 1);

			PendingIntent pi = PendingIntent.getBroadcast(this, 0,
					resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pi;
			// 1102 is the id startPlayback and togglepause also use, so each call replaces the
			// notification on screen.
			startForeground(1102, notification);
		}
	}

	/**
	 * Stores the bitmap for later rebuilds. On API 16 and above it patches the current
	 * notification at once and then calls updateNotification, which rebuilds it with the art; on
	 * older versions the bitmap is only stored.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		albumArt = bitmap;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			// stopForeground(false) keeps the notification visible while its views change;
			// startForeground below restores foreground state with the same id.
			stopForeground(false);

			if (notification != null) {

				notification.contentView.setImageViewBitmap(
						R.id.status_bar_album_art, albumArt);

				notification.bigContentView.setImageViewBitmap(
						R.id.status_bar_album_art, albumArt);
				notification.contentView.setTextViewText(
						R.id.status_bar_artist_name, artistName);
				notification.bigContentView.setTextViewText(
						R.id.status_bar_artist_name, artistName);
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.notify(1102, notification);
				startForeground(1102, notification);

			}
			updateNotification(artistName,
					getResources().getString(R.string.app_name), "");
		}
	}

}
