/*
 * Drives the products, product inquiry and wallet screens of a logged-in dashboard through their
 * real views and the test server. One test opens a product, sends an inquiry and then finds it in
 * the inquiry list. Another makes the second pages fail and checks that each list keeps its first
 * twenty rows. The last tops up the wallet through the payment page and then withdraws. Each test
 * logs in with a different number.
 */
package com.evberen.salon;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.activity.MyProductsInquiryActivity;
import com.evberen.salon.activity.PaymentActivity;
import com.evberen.salon.dialog.GetMessageForProductInquiryDialogFragment;
import com.evberen.salon.fragment.OurProductsFragment;
import com.evberen.salon.fragment.ProductDetailFragment;
import com.evberen.salon.fragment.WalletFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import salonstub.SalonServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products and inquiries, and the wallet. */
public class ProductsWalletTest extends AppTest {

    @Test
    public void productDetailsInquiryAndMyInquiries() throws Exception {
        logIn("505550001");
        DashBoardActivity activity = drawerTo(2);
        // The second row is the product whose detail screen is then expected to show "Rose face
        // mist".
        RecyclerView products = filled(shown(activity, OurProductsFragment.class).getView(), R.id.recyclerView, 25);
        products.getChildAt(1).performClick();
        ProductDetailFragment detail = shown(activity, ProductDetailFragment.class);
        waitFor(() -> text(detail.getView(), R.id.tvProductName).equals("Rose face mist"));
        detail.getView().findViewById(R.id.btnAddProductInquiry).performClick();
        View dialog = shown(activity, GetMessageForProductInquiryDialogFragment.class).getView();
        // An empty message is refused with a field error before any text is typed.
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("Please enter message", ((EditText) dialog.findViewById(R.id.etInquiryMessage)).getError().toString());
        ((EditText) dialog.findViewById(R.id.etInquiryMessage)).setText("Is it alcohol free?");
        dialog.findViewById(R.id.btnOK).performClick();
        waitFor(() -> "Your inquiry is sent".equals(ShadowToast.getTextOfLatestToast()));

        drawerTo(3);
        // The inquiry activity is built by itself, and its list is expected to hold exactly the
        // one inquiry just sent.
        Activity inquiries = Robolectric.buildActivity(MyProductsInquiryActivity.class).setup().get();
        RecyclerView list = filled(inquiries.findViewById(R.id.mainFragment), R.id.recyclerView, 1);
        assertEquals("Rose face mist", text(list.getChildAt(0), R.id.lblName));
    }

    @Test
    public void failedSecondPagesOfProductsAndInquiriesGiveBackTheirLoadingRows() throws Exception {
        String id = logIn("505550003");
        // Twenty-one inquiries force the inquiry list onto a second page, since the counts below
        // show twenty rows to a page.
        for (int i = 0; i < 21; i++) post("product/add_product_inquiry", "user_id", id, "product_id", "1", "message", "Size " + i);
        // The next request for products page 2 fails with this message. Scrolling to row 19 is
        // what asks for that page.
        server.failNext("product/get_product_list?page_number=2", "Products busy");
        RecyclerView products = filled(shown(drawerTo(2), OurProductsFragment.class).getView(), R.id.recyclerView, 20);
        products.scrollToPosition(19);
        waitFor(() -> ShadowToast.showedToast("Products busy"));
        // After the failure the list is back to its 20 product rows, so the loading row added for
        // page 2 has been taken out again.
        assertEquals(20, products.getAdapter().getItemCount());

        server.failNext("product/get_product_inquiry_list?page_number=2", "Inquiries busy");
        Activity inquiries = Robolectric.buildActivity(MyProductsInquiryActivity.class).setup().get();
        RecyclerView list = filled(inquiries.findViewById(R.id.mainFragment), R.id.recyclerView, 20);
        list.scrollToPosition(19);
        // The inquiry list also settles back at 20 rows once its page 2 fails.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The app's request took the failure; the page itself is there.
        assertEquals("success", post("product/get_product_inquiry_list", "user_id", id, "page_number", "2").get("status").getAsString());
    }

    /**
     * Opens the add-money form, submits the amount and follows the app into PaymentActivity. The
     * page is fetched by hand from the WebView's last loaded URL, and onPageFinished gets the URL
     * that connection ended on, so the app judges the payment from the server's final page. Either
     * way the payment activity must finish.
     */
    private static void topUp(WalletFragment wallet, String amount) throws Exception {
        View root = wallet.getView();
        root.findViewById(R.id.btnAdd).performClick();
        ((EditText) root.findViewById(R.id.etAmountToAdd)).setText(amount);
        root.findViewById(R.id.btnAddToWallet).performClick();
        Activity payment = next(wallet.getActivity());
        assertTrue(payment instanceof PaymentActivity);
        android.webkit.WebView web = payment.findViewById(R.id.webview);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // getResponseCode connects and follows any redirects, so getURL below names the page the
        // gateway ended on.
        page.getResponseCode();
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getURL().toString());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void walletTopUpAndWithdrawal() throws Exception {
        logIn("505550002");
        DashBoardActivity activity = drawerTo(4);
        WalletFragment wallet = shown(activity, WalletFragment.class);
        topUp(wallet, "500");
        // With the gateway not paying, the first top-up reports failure.
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());

        // The finally block turns paying off again even if the top-up throws, so the static
        // gateway setting does not leak into other tests.
        SalonServer.setGatewayPays(true);
        try {
            topUp(wallet, "500");
        } finally {
            SalonServer.setGatewayPays(false);
        }
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        // onResume is called by hand to reload the wallet, which should now show the 500 just
        // paid.
        wallet.onResume();
        waitFor(() -> text(wallet.getView(), R.id.tvWalletAmount).equals("AED 500"));
        View row = filled(wallet.getView(), R.id.rvWalletRecentTransaction, 1).getChildAt(0);
        // The top-up row hides its bank transfer amount, and the withdraw card is visible.
        assertEquals(View.GONE, row.findViewById(R.id.lblBankTransferAmount).getVisibility());
        assertEquals(View.VISIBLE, wallet.getView().findViewById(R.id.cardWidhraw).getVisibility());

        EditText amount = wallet.getView().findViewById(R.id.etAmountToWithraw);
        // 900 is above the 500 balance and gets a field error. 200 is within it and is sent to the
        // admin.
        amount.setText("900");
        wallet.getView().findViewById(R.id.btnWithraw).performClick();
        assertEquals("withdrawal amount more then wallet amount not allowed", amount.getError().toString());
        amount.setText("200");
        wallet.getView().findViewById(R.id.btnWithraw).performClick();
        waitFor(() -> "Your withdrawal request is sent to the admin".equals(ShadowToast.getTextOfLatestToast()));
    }
}
