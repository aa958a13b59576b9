/*
 * Consent screen shown before the storage permission is requested. Two ranges of the consent
 * sentence become tappable links that open a web page. Allow asks PermissionHelper to check or
 * request the permission: when it reports success, the main screen opens at once; otherwise the
 * system's answer arrives in onRequestPermissionsResult, which opens the main screen on a grant or
 * passes a denial to PermissionHelper, then finishes. Deny only closes this screen.
 */
package movie.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AllowPermission extends Activity {
    Button allow, deny;
    TextView privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_act);
        privacy_policy = findViewById(R.id.txt_privacy);
        String privacy="By Proceeding, you agree to the Terms of Service and Privacy Policy ";
        SpannableString privicyString = new SpannableString(privacy);
        // Both spans open the same page in a browser through ACTION_VIEW.
        ClickableSpan clickTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policy.example/"));
                startActivity(i);
            }
        };

        ClickableSpan clickPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policy.example/"));
                startActivity(i);
            }
        };
        // Offsets are character indexes into privacy, end exclusive: 32 to 48 covers Terms of
        // Service (16 chars) and 53 to 67 covers Privacy Policy (14 chars), so changing the
        // sentence means recounting both ranges.
        privicyString.setSpan(clickTerms,32, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privicyString.setSpan(clickPolicy,53, 67, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_policy.setText(privicyString);
        // LinkMovementMethod sends taps to the ClickableSpans; without it the links are drawn but
        // do nothing.
        privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());

        allow = findViewById(R.id.ad_allow);

        deny = findViewById(R.id.ad_deny);


        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already granted (or below API 23): no request is made and no result comes back,
                // so this goes on to the main screen here.
                if (checkStoragePermission()) {
                    startActivity(new Intent(AllowPermission.this, LiveStoryTabSelect.class));
                    finish();
                }
            }
        });

        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Below API 23 there are no runtime permissions, so it returns true; from 23 on it returns
     * whatever checkAndRequestPermissions returns.
     */
    boolean checkStoragePermission() {
        PermissionHelper h = new PermissionHelper(this);
        if (Build.VERSION.SDK_INT >= 23)
            if (h.checkAndRequestPermissions()) {
                return true;
            } else return false;

        return true;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only results for PermissionHelper.REQUEST_CODE are handled; an empty grantResults,
            // which comes when the request is interrupted, leaves this screen open.
            case PermissionHelper.REQUEST_CODE:
                if (grantResults.length > 0) {
                    // Only the first permission's result decides; any further entries in
                    // grantResults are ignored.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(AllowPermission.this, LiveStoryTabSelect.class);
                        startActivity(i);

                    } else {
                        PermissionHelper o = new PermissionHelper(this);
                        o.onPermissionDenied();

                    }
                    // Finishes after both a grant and a denial, so this screen does not stay
                    // behind the main one.
                    finish();
                }
                break;

            default:
                break;
        }
    }


}
