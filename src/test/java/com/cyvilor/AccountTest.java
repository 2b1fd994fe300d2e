/*
 * Robolectric tests for the account screens, driven through their UI against the test listing
 * service: viewing a member's profile and its buttons, signing up, editing the profile, and the
 * form's own checks. Tests that need a member log in first, sign-up syncs first so the state
 * picker has rows, and service replies are awaited with waitFor on the alert or screen text.
 */
package com.cyvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.cyvilor.core.Internet;
import com.cyvilor.core.State;
import com.cyvilor.data.SettingDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void myAccountShowsTheProfileAndOpensFavoritesSavedSearchesAndTheEditForm() {
        logIn();
        // setup() runs create, start and resume, after which the profile is awaited by its name
        // field.
        MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
        waitFor("the profile", () -> text(account, R.id.tvUserName).equals("Pat"));
        // One padded block: name, the two address lines, then city, state and zip, each line with
        // a space on both sides.
        assertEquals(" Pat Q Member \n 12 Garrison Rd \n Apt 4 \n Stafford, VA 22554", text(account, R.id.tvUserAccountInfo));

        account.findViewById(R.id.btnViewFavs).performClick();
        assertOpens(Favorites.class, nextStarted(account));
        account.findViewById(R.id.btnViewSavedSearch).performClick();
        assertOpens(SavedSearch.class, nextStarted(account));
        account.findViewById(R.id.btnEditProfile).performClick();
        // Kept and reused to start the form, which then shows the member's values.
        Intent edit = nextStarted(account);
        assertOpens(NewAccount.class, edit);

        NewAccount form = Robolectric.buildActivity(NewAccount.class, edit).setup().get();
        assertEquals("Pat", text(form, R.id.etAccountFirstName));
        assertEquals("22554", text(form, R.id.etAccountZip));
        assertEquals("VA", text(form, R.id.drpAccountState));
        // Spinners are checked by their selected item rather than by text.
        assertEquals("Search Engine Results", ((Spinner) form.findViewById(R.id.drpAccountHowHeard)).getSelectedItem());
        assertEquals("What was the name of your first pet?", ((Spinner) form.findViewById(R.id.drpAccountSecurityQuestion)).getSelectedItem());
    }

    @Test
    public void myAccountWithAnExpiredTokenSaysSo() {
        // A token the service never issued is written straight into the settings, so MyAccount
        // sends it and gets the expired reply.
        SettingDataSource settings = new SettingDataSource(RuntimeEnvironment.getApplication());
        settings.open();
        settings.createItem("token", "a-token-the-service-never-issued");
        settings.close();
        Robolectric.buildActivity(MyAccount.class).setup();
        waitFor("the error", () -> latestAlertMessage().equals("Token has expired."));
    }

    @Test
    public void signUpCreatesTheAccountStoresTheContactAndOpensMyAccount() {
        // Sign-up needs the synced states so pickState can find Virginia.
        sync();
        NewAccount form = Robolectric.buildActivity(NewAccount.class).setup().get();
        fillForm(form, "Robin", "robin.sailor@example.com");
        pickState(form, "Virginia");
        assertEquals("Virginia", text(form, R.id.drpAccountState));

        // Counted before the first submit; the same count at the end shows neither sign-up changed
        // it.
        int bareRequests = server.served("");
        submit(form);
        waitFor("the answer", () -> latestAlertMessage().equals("Your account has been created."));
        // confirm() presses OK and idles the main looper before the settings and the next activity
        // are checked.
        confirm();
        assertEquals("Robin", setting("username"));
        assertEquals("robin.sailor@example.com", setting("email"));
        assertEquals("5405550199", setting("phone"));
        Intent account = nextStarted(form);
        assertOpens(MyAccount.class, account);
        assertTrue(form.isFinishing());
        // no token is stored yet: MyAccount closes without asking the service
        assertTrue(Robolectric.buildActivity(MyAccount.class, account).setup().get().isFinishing());

        // the service now has that account: signing up again with it is refused with its message
        NewAccount again = Robolectric.buildActivity(NewAccount.class).setup().get();
        fillForm(again, "Robin", "robin.sailor@example.com");
        pickState(again, "Virginia");
        submit(again);
        waitFor("the answer", () -> latestAlertMessage().equals("An account with this email address already exists."));
        assertEquals(bareRequests, server.served(""));
    }

    @Test
    public void editingTheProfileSendsItWithTheToken() {
        logIn();
        // The profile arrives as extras, with QuestionId 12 expected to select the
        // father's-middle-name question.
        NewAccount form = Robolectric.buildActivity(NewAccount.class, new Intent().putExtra("FirstName", "Pat")
                .putExtra("LastName", "Member").putExtra("Address1", "12 Garrison Rd").putExtra("City", "Boston")
                .putExtra("State", "MA").putExtra("Zip", "02134").putExtra("Phone", "5405550111").putExtra("Email", MEMBER)
                .putExtra("QuestionId", 12).putExtra("SecurityAnswer", "Rex")).setup().get();
        assertEquals("What is your father's middle name?", ((Spinner) form.findViewById(R.id.drpAccountSecurityQuestion)).getSelectedItem());
        submit(form);
        waitFor("the answer", () -> latestAlertMessage().equals("Your profile has been updated."));
        confirm();
        // The phone from the intent is stored locally once the update succeeds.
        assertEquals("5405550111", setting("phone"));

        MyAccount account = Robolectric.buildActivity(MyAccount.class, nextStarted(form)).setup().get();
        // Waits for the reloaded profile to show the new city and state.
        waitFor("the profile", () -> text(account, R.id.tvUserAccountInfo).endsWith("Boston, MA 02134"));
        // Asks the service directly with the stored token to confirm the saved question id.
        assertTrue(Internet.getSynchFromURL(server.baseUrl() + "/app/?f=validate&token=" + setting("token")).contains("\"QuestionId\":12"));
    }

    @Test
    public void formChecksRequiredFieldsAndPasswords() {
        NewAccount form = Robolectric.buildActivity(NewAccount.class).setup().get();
        submit(form);
        // Every empty required field is named in form order in one message; Address 2 is not among
        // them.
        assertEquals("You forgot to fill in First Name, Last Name, Address 1, City, State, Zip, Phone, Security Answer, Email", latestAlertMessage());

        fillForm(form, "Robin", "robin.sailor@example.com");
        // Only the verify field differs, so the mismatch is the one error left.
        type(form, R.id.etAccountVerifyPassword, "other");
        submit(form);
        assertEquals("Passwords do not match", latestAlertMessage());
        // No username is stored, so neither rejected submit went through.
        assertNull(setting("username"));
    }

    /**
     * Only the first name and email vary between callers; the two password fields always match.
     */
    private static void fillForm(NewAccount form, String firstName, String email) {
        type(form, R.id.etAccountFirstName, firstName);
        type(form, R.id.etAccountLastName, "Sailor");
        type(form, R.id.etAccountAddress1, "5 Pier Rd");
        type(form, R.id.etAccountCity, "Norfolk");
        type(form, R.id.etAccountZip, "23511");
        type(form, R.id.etAccountPhone, "5405550199");
        type(form, R.id.etAccountSecurityAnswer, "Anchor");
        type(form, R.id.etAccountEmail, email);
        type(form, R.id.etAccountPassword, "Tide-77");
        type(form, R.id.etAccountVerifyPassword, "Tide-77");
    }

    /** Opens the state picker, which lists the synced states, and picks one by name. */
    private static void pickState(NewAccount form, String name) {
        // The state control opens a picker dialog whose list rows are State objects.
        form.findViewById(R.id.drpAccountState).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter states = picker.getListView().getAdapter();
        for (int i = 0; i < states.getCount(); i++) {
            if (((State) states.getItem(i)).stateName.equals(name)) {
                shadowOf(picker).clickOnItem(i);
                return;
            }
        }
        // Fails when the offered states lack the name, as when sync() was not run.
        throw new AssertionError(name + " is not offered");
    }

    private static void submit(NewAccount form) {
        // Found by its visible label; a hidden view with that text is skipped, and none found
        // throws.
        withText(form.getWindow().getDecorView(), "Submit").performClick();
    }
}
