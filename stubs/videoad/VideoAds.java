// STAND-IN: the video-ad network is an outside service and is not rebuilt here. This plain
// stand-in has no ad to show; only a test's own call to setAdAvailable gives it one.
package videoad;

public final class VideoAds {

	private static boolean adAvailable = false;

	private VideoAds() {
	}

	/** Plays an ad; true when one was watched to the end. */
	public static synchronized boolean playAd() {
		return adAvailable;
	}

	/** Test only: whether the network has an ad to play. */
	public static synchronized void setAdAvailable(boolean available) {
		adAvailable = available;
	}
}
