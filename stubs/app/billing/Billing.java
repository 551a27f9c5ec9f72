package app.billing;

/**
 * Stand-in for the app store's billing service, which can't be reached here. The store is
 * never available: there is no price, and purchase and restore grant nothing.
 */
public class Billing {
    private static Billing instance;

    public static Billing getInstance() {
        if (instance == null) {
            instance = new Billing();
        }
        return instance;
    }

    public boolean isAvailable() {
        return false;
    }

    public void purchase() {
    }

    public void restorePurchases() {
    }

    public String getPrice() {
        return null;
    }
}
