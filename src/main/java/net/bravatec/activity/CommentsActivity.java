/*
 * Reads type, id and title from the intent, installs its handler, then asks for the comment list.
 * Each list reply replaces the shown comments wholesale. Sending a comment clears the field and
 * then waits for the refreshed list.
 */
package net.bravatec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.apis.Comment;
import net.bravatec.apis.Comments;
import net.bravatec.apis.LikeParam;
import net.bravatec.constants.AppData;

/**
 * Lists the comments of one item (68) and posts new ones (69, answered with 68).
 */
public class CommentsActivity extends BaseActivity {
    private String type;
    private String id;
    private EditText text;
    /**
     * This is the adapter's backing list; it is cleared and refilled in place so the adapter keeps
     * the same list instance.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private ArrayAdapter<Comment> adapter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 68:
                    // The list is replaced rather than appended to, so the list that follows a
                    // post does not duplicate earlier comments.
                    comments.clear();
                    comments.addAll(((Comments) msg.obj).getComments());
                    adapter.notifyDataSetChanged();
                    break;
                // Code 3 is a connection failure shown as a short toast, and code 59 carries a
                // server message shown as an alert.
                case 3:
                    Toast.makeText(CommentsActivity.this, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
                    break;
                case 59:
                    showAlert(AppData.TITLE, (net.bravatec.apis.Message) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view or UI.COLORS is touched when the settings are gone, because
        // setBackground relies on them.
        if (finishIfEmptyUiConst())
            return;
        setContentView(R.layout.activity_comments);
        setBackground(findViewById(R.id.main_layout));
        setActionbarTitle(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        text = (EditText) findViewById(R.id.comment_text);

        adapter = new ArrayAdapter<Comment>(this, android.R.layout.simple_list_item_2, android.R.id.text1, comments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass binds the item's toString() to text1; both lines are then
                // overwritten with the comment's text and its creation time.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getText());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getCreated());
                return row;
            }
        };
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);

        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; the request carries type, id and text as a three-string
                // array in that order.
                if (text.length() > 0) {
                    sendApiRequest(69, new String[]{type, id, text.getText().toString()});
                    // The field is cleared at once, without waiting for the reply.
                    text.setText("");
                }
            }
        });
        // The handler is installed before the list request below so that the reply has a target.
        setHandler(handler);

        // Unlike BaseActivity.likeParam, no Facebook id is set for the list request.
        LikeParam param = new LikeParam();
        param.setMethod(HttpMethod.GET);
        param.setType(type);
        param.setTypeId(id);
        sendApiRequest(68, param);
    }
}
