/*
 * Robolectric tests for the two message forms, contact us and email seller, driven through their
 * screens against the test listing service. They check the empty-field alert, details prefilled
 * after login, the fields each form posts as read back from the server's recorded messages, the
 * service's own error text, and the failure alert when every request gets a 500.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.cyvilor.core.Internet;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends AppTest {

    @Test
    public void contactUsSendsTheMessageToTheService() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Without a login nothing is prefilled.
        assertEquals("", text(contact, R.id.contact_us_first_name));
        send(contact);
        // Subject is not in the list, so it is optional.
        assertEquals("You forgot to fill in First Name, Last Name, Email, Phone, Message", latestAlertMessage());

        type(contact, R.id.contact_us_first_name, "Sam");
        type(contact, R.id.contact_us_last_name, "Novak");
        type(contact, R.id.cu_email, "sam@example.com");
        type(contact, R.id.contact_us_phone, "5405550123");
        type(contact, R.id.contact_us_subject, "Listing photos");
        // The ampersand checks that the message arrives intact after encoding.
        type(contact, R.id.contact_us_message, "Can I add more photos & a video?");
        send(contact);

        waitFor("the answer", () -> latestAlertMessage().startsWith("Thank you for contacting us."));
        // The server records each message as a name-to-value map; f names the action.
        Map<String, String> message = lastMessage();
        assertEquals("contact", message.get("f"));
        assertEquals("Can I add more photos & a video?", message.get("Message"));
        confirm();
        // Confirming the thank-you alert closes the form.
        assertTrue(contact.isFinishing());
    }

    @Test
    public void contactUsIsPrefilledWhenLoggedInAndShowsTheServicesError() {
        logIn();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals("Pat", text(contact, R.id.contact_us_first_name));
        assertEquals("Member", text(contact, R.id.contact_us_last_name));
        assertEquals(MEMBER, text(contact, R.id.cu_email));
        // All four come from the logged-in member's profile.
        assertEquals("5405550100", text(contact, R.id.contact_us_phone));

        // blank but not empty: the form lets it through and the service refuses it
        type(contact, R.id.contact_us_message, "   ");
        send(contact);
        // The service's own wording is shown as the alert.
        waitFor("the error", () -> latestAlertMessage().equals("Please fill in Message."));
    }

    @Test
    public void emailSellerSendsTheMessageForThatListing() {
        logIn();
        // The ad number carries a prefix; only its digits, 1004, are posted as listingid.
        EmailSeller email = Robolectric.buildActivity(EmailSeller.class, seller("MBO1004")).setup().get();
        assertEquals("Pat", text(email, R.id.etEmailSellerName));
        assertEquals(MEMBER, text(email, R.id.etEmailSellerEmail));
        assertEquals("5405550100", text(email, R.id.etEmailSellerPhone));
        // The BodyString extra becomes the message text.
        assertEquals("Dear Jordan, I am interested", text(email, R.id.etEmailSellerMessage));
        // A changed name shows the posted value comes from the field.
        type(email, R.id.etEmailSellerName, "Pat Member");

        send(email);
        waitFor("the answer", () -> latestAlertMessage().equals("Your message has been sent to the seller."));
        Map<String, String> message = lastMessage();
        assertEquals("emailme", message.get("f"));
        assertEquals("1004", message.get("listingid"));
        assertEquals("Pat Member", message.get("name"));
        assertEquals("Dear Jordan, I am interested", message.get("comments"));
        confirm();
        assertTrue(email.isFinishing());
    }

    @Test
    public void emailSellerChecksItsFieldsAndShowsTheServicesError() {
        EmailSeller email = Robolectric.buildActivity(EmailSeller.class, seller("MBO9999")).setup().get();
        // The message is cleared too, so all four fields are empty and named.
        type(email, R.id.etEmailSellerMessage, "");
        send(email);
        assertEquals("You forgot to fill in Name, Email, Phone, Comments", latestAlertMessage());

        type(email, R.id.etEmailSellerName, "Sam");
        type(email, R.id.etEmailSellerEmail, "sam@example.com");
        type(email, R.id.etEmailSellerPhone, "5405550123");
        type(email, R.id.etEmailSellerMessage, "Is it still available?");
        send(email);
        // MBO9999 is a listing the test service does not know, so it answers with its error.
        waitFor("the error", () -> latestAlertMessage().equals("Listing not found."));
    }

    @Test
    public void contactUsAndEmailSellerSayWhenTheServiceFails() throws Exception {
        logIn();
        // Points the app at a local server that answers every request with 500; stopAnswering
        // shuts it after the test.
        Internet.websiteLocation = answering(500, "Server Error");
        String failed = "An error occured while sending your contact us form.\n\nPlease try again later.";
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        type(contact, R.id.contact_us_message, "Hello");
        send(contact);
        waitFor("the error", () -> latestAlertMessage().equals(failed));

        // Kept so the second wait needs a new dialog and cannot pass on the first one's identical
        // text.
        AlertDialog contactError = ShadowAlertDialog.getLatestAlertDialog();
        EmailSeller email = Robolectric.buildActivity(EmailSeller.class, seller("MBO1004")).setup().get();
        // Sent with only the prefilled fields and the body extra.
        send(email);
        waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != contactError && latestAlertMessage().equals(failed));
    }

    private static Intent seller(String adNumber) {
        // Builds the extras EmailSeller is started with: the ad number, body, subject and seller
        // email.
        return new Intent().putExtra("ListingId", adNumber).putExtra("BodyString", "Dear Jordan, I am interested")
                .putExtra("SubjectString", "Inquiry for Ad Number: " + adNumber).putExtra("SellerEmail", "jordan.lee@example.com");
    }

    private static void send(android.app.Activity form) {
        // Throws a NullPointerException when no visible view reads Send.
        withText(form.getWindow().getDecorView(), "Send").performClick();
    }

    private Map<String, String> lastMessage() {
        // The most recent message; throws when the server has recorded none.
        return server.messages().get(server.messages().size() - 1);
    }
}
