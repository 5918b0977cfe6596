/*
 * Shows the text of the shared Logger instance in a scrollable TextView and lets the user filter
 * it, reload it or clear it. The text is loaded once in onCreate. After that it changes only when
 * one of the three buttons runs refreshMessages, which reads the filter field each time and then
 * hides the soft keyboard.
 */
package ie.brisavia;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyratra.android.R;

import ie.brisavia.util.Logger;

/**
 * Simple view that displays the messages logged into the package's Logger.
 * This is used for development and runtime debug.
 */
public class LoggerActivity extends AppCompatActivity {

    TextView messagesTextView;
    EditText filterEditText;
    Button loggerClearButton;
    Button loggerRefreshButton;
    Button loggerFilterButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger);

        // init plumbing and controls
        messagesTextView = findViewById(R.id.loggerTextView);
        filterEditText = findViewById(R.id.loggerFilterEditText);
        loggerClearButton = findViewById(R.id.loggerClearButton);
        loggerRefreshButton = findViewById(R.id.loggerRefreshButton);
        loggerFilterButton = findViewById(R.id.loggerFilterButton);

        // fill in textview with logs
        messagesTextView.setText(Logger.getInstance().logsAsString());
        // make it scrollable
        messagesTextView.setMovementMethod(new ScrollingMovementMethod());

        // Hides the soft keyboard only if a focused view with a window token exists; otherwise the
        // call has no effect.
        dismissKeyboard();

        // setup the view's behaviour
        loggerFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshMessages();
            }
        });

        // Refresh and Filter run the same code, because both rebuild the text from the current
        // filter field. So Refresh with a non-empty filter still shows only matching messages.
        loggerRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshMessages();
            }
        });

        loggerClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log is emptied before refreshing, so the view then shows whatever was logged
                // after the clear, filtered as usual.
                Logger.getInstance().clear();
                refreshMessages();
            }
        });
    }

    private void refreshMessages() {
        String messagesToDisplay = "";
        // An empty filter shows every message; any other text, including only spaces, goes to the
        // filtered call as typed.
        if (filterEditText.getText().toString().isEmpty()) {
            messagesToDisplay = Logger.getInstance().logsAsString();
        } else {
            messagesToDisplay = Logger.getInstance().logsAsStringFilteredBy(filterEditText.getText().toString());
        }
        messagesTextView.setText(messagesToDisplay);
        dismissKeyboard();
    }

    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if(getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

}
