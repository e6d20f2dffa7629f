/*
 * Shows a contact screen where tapping the email text opens a mail app addressed to that text. The
 * mail has a fixed subject and a body prefilled with the stored user name and mobile number.
 * onCreate sets the title and the up arrow and wires the click, and both the up arrow and back
 * just finish the activity.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;

public class ExtraActivity extends AppCompatActivity {
    private TextView trillText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.activity_extra);
            getSupportActionBar().setTitle("Contact");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            trillText = findViewById(R.id.trill_email);

            trillText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMail(trillText.getText().toString());
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The recipient is taken from the displayed text, so changing that layout text changes where
     * mail goes. If no app handles the intent, startActivity throws ActivityNotFoundException,
     * which the catch takes.
     */
    private void sendMail(String emailId) {
        try{
            PreferManagerOTP otpManager = new PreferManagerOTP(this);
            // ACTION_VIEW on a mailto: URI lets the mail app take the subject and body from the
            // URI's query part; the body is encoded so that its name, line breaks and signs stay.
            Intent Email = new Intent(Intent.ACTION_VIEW);
            // For a stored name N and number M, the body reads "From : N", "Mobile: M" and the
            // prompt line, each on its own line, with a trailing newline where the user types.
            String senderDetails = "From : " + otpManager.getUserName();
            senderDetails += ("\nMobile: " + otpManager.getMobileNumber());
            String body = senderDetails + "\nYour Query/Complain/Feedback :\n";
            Email.setData(Uri.parse("mailto:" + emailId + "?subject=Query/Complain about Trill&body="+Uri.encode(body)));
            startActivity(Email);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try{
            // Handle item selection
            switch (item.getItemId()) {
                // Up returns true after finishing, so the event is consumed here and not passed to
                // the superclass.
                case android.R.id.home:
                    finish();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
