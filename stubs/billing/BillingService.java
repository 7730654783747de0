// STAND-IN: the store's in-app billing service is another app and is not rebuilt here. This plain
// stand-in answers every purchase as unpaid and owns nothing; only a test's own call to
// setPaying or setOwned changes that.
package billing;

import java.util.ArrayList;
import java.util.List;

public final class BillingService {

	private static boolean paying = false;
	private static final List<String> owned = new ArrayList<String>();

	private BillingService() {
	}

	/** Asks the store to buy an item; true when it was paid, and the item is then owned. */
	public static synchronized boolean requestPurchase(String productId) {
		if (!paying) {
			return false;
		}
		if (!owned.contains(productId)) {
			owned.add(productId);
		}
		return true;
	}

	/** The items the store holds as bought by this user. */
	public static synchronized List<String> getOwnedItems() {
		return new ArrayList<String>(owned);
	}

	/** Test only: whether the store takes the next payments. */
	public static synchronized void setPaying(boolean pay) {
		paying = pay;
	}

	/** Test only: the items the store holds as bought. */
	public static synchronized void setOwned(List<String> productIds) {
		owned.clear();
		owned.addAll(productIds);
	}
}
