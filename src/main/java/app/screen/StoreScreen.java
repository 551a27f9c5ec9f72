/*
 * Shows the single store product with its price, along with buy, restore and back buttons, and
 * reports when billing is unavailable. Buy and restore go through the Billing singleton, and
 * ownership is read from the Entitlements singleton. refreshPrice runs in the constructor and
 * again on every render. Once ownership changes, the next frame shows the owned text and hides the
 * buy button, with no callback into this screen.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.billing.Billing;
import app.billing.Entitlements;
import app.game.MahjongGame;
import app.game.ResourceManager;

public class StoreScreen extends BaseScreen {
    /**
     * Kept as fields because refreshPrice, buy and restore update them after construction.
     */
    private final Label priceLabel;
    private final TextButton buyButton;
    private final Label statusLabel;

    public StoreScreen() {
        super(960, 1600);
        // Logs a store_view event each time a StoreScreen is built.
        MahjongGame.logEvent("store_view");

        Table root = new Table();
        stage.addActor(root);
        root.setFillParent(true);

        Image background = new Image(ResourceManager.getRegion("white"));
        background.setColor(0.12890625f, 0.46484375f, 0.00f, 1.0f);
        background.setFillParent(true);
        root.addActor(background);

        Label.LabelStyle titleStyle = ResourceManager.skin.get("button", Label.LabelStyle.class);
        Label title = new Label(ResourceManager.getString("UI_STORE_TITLE"), titleStyle);
        title.setColor(1.0f, 0.85f, 0.35f, 1.0f);

        Label productTitle = new Label(ResourceManager.getString("UI_STORE_PRODUCT_TITLE"), titleStyle);
        Label productDesc = new Label(ResourceManager.getString("UI_STORE_PRODUCT_DES"), ResourceManager.skin);
        productDesc.setWrap(true);
        priceLabel = new Label("", titleStyle);

        Table productTable = new Table();
        productTable.add(productTitle).expandX().fillX().left().pad(15).row();
        productTable.add(productDesc).expandX().fillX().left().pad(15).row();
        productTable.add(priceLabel).expandX().fillX().left().pad(15).row();

        buyButton = new TextButton(ResourceManager.getString("UI_STORE_BUY"), ResourceManager.skin);
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                onBuyClicked(StoreScreen.this);
            }
        });

        TextButton restoreButton = new TextButton(ResourceManager.getString("UI_STORE_RESTORE"), ResourceManager.skin);
        restoreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                onRestoreClicked(StoreScreen.this);
            }
        });

        statusLabel = new Label("", ResourceManager.skin);
        statusLabel.setWrap(true);

        TextButton backButton = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });

        Table content = new Table();
        content.add(title).expandX().left().pad(34, 55, 20, 50).row();
        content.add(productTable).expandX().fillX().pad(10, 50, 10, 50).row();
        content.add(buyButton).size(360, 100).pad(20).row();
        content.add(restoreButton).size(360, 90).pad(10).row();
        content.add(statusLabel).expandX().fillX().pad(10, 50, 10, 50).row();

        root.add(content).expand().fill().padTop(20).row();
        root.add(backButton).size(240, 90).pad(15);

        refreshPrice();
    }

    /**
     * Returns at once if the product is already owned. If billing is unavailable, it shows the
     * unavailable text and stops. Otherwise it clears any earlier status and starts the purchase;
     * this screen learns the outcome only through the entitlement check in refreshPrice.
     */
    private void buy() {
        if (Entitlements.getInstance().isOwned()) {
            return;
        }
        if (!Billing.getInstance().isAvailable()) {
            statusLabel.setText(ResourceManager.getString("UI_STORE_UNAVAILABLE"));
            return;
        }
        statusLabel.setText("");
        Billing.getInstance().purchase();
    }

    static void onBuyClicked(StoreScreen screen) {
        screen.buy();
    }

    /**
     * Unlike buy, this runs even when the product is owned, using the same availability check and
     * status handling.
     */
    private void restore() {
        if (!Billing.getInstance().isAvailable()) {
            statusLabel.setText(ResourceManager.getString("UI_STORE_UNAVAILABLE"));
            return;
        }
        statusLabel.setText("");
        Billing.getInstance().restorePurchases();
    }
    static void onRestoreClicked(StoreScreen screen) {
        screen.restore();
    }

    /**
     * Owned: shows the owned text, hides the buy button and skips the price lookup. Not owned:
     * shows the button again and displays the billing price.
     */
    private void refreshPrice() {
        if (Entitlements.getInstance().isOwned()) {
            priceLabel.setText(ResourceManager.getString("UI_STORE_OWNED"));
            buyButton.setVisible(false);
            return;
        }

        buyButton.setVisible(true);
        String price = Billing.getInstance().getPrice();
        // A null or empty price falls back to the default price string.
        if (price == null || price.isEmpty()) {
            price = ResourceManager.getString("UI_STORE_DEFAULT_PRICE");
        }
        priceLabel.setText(price);
    }

    @Override
    public void render(float delta) {
        // Runs before super.render so the label and button match the current state in the same
        // frame; Entitlements and Billing are queried on every frame.
        refreshPrice();
        super.render(delta);
    }
}
