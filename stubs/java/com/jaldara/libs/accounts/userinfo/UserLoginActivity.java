// Stand-in for the maker's accounts sign-in service (com.jaldara.libs.accounts), which is not
// rebuilt here: the login screen (views built in code, no layout). It posts the user name and
// password (form fields "username" and "password") to the store server's login path,
// Paths.PATH_PREFIX_GENERAL + LOGIN_PATH, which answers {"code":1,"msg":"","total":1,"data":<User>};
// any other code fails with msg. A signed-in user is kept through MzwAccountManager, which sends
// the login broadcast; the screen then closes with RESULT_OK.
package com.jaldara.libs.accounts.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.view.SimpleProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UserLoginActivity extends Activity {

    public static final String LOGIN_PATH = "/mzw/login.php";

    private EditText mUsername;
    private EditText mPassword;
    private SimpleProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        mUsername = new EditText(this);
        mUsername.setHint("User name");
        mUsername.setSingleLine(true);
        layout.addView(mUsername);
        mPassword = new EditText(this);
        mPassword.setHint("Password");
        mPassword.setSingleLine(true);
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(mPassword);
        Button login = new Button(this);
        login.setText("Sign in");
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(login);
        setContentView(layout);
    }

    private void login() {
        final String username = mUsername.getText().toString().trim();
        final String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Enter your user name and password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mDialog == null) {
            mDialog = new SimpleProgressDialog(this);
        }
        mDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                final LoginResult result = post(username, password);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onLoginResult(result);
                    }
                });
            }
        }).start();
    }

    private void onLoginResult(LoginResult result) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (isFinishing()) {
            return;
        }
        if (result.user == null) {
            Toast.makeText(this, TextUtils.isEmpty(result.msg) ? "Sign-in failed" : result.msg, Toast.LENGTH_SHORT).show();
            return;
        }
        MzwAccountManager.getInstance().saveUser(this, result.user, MzwAccountManager.ACTION_LOGIN_SUCCESS);
        setResult(RESULT_OK);
        finish();
    }

    private static LoginResult post(String username, String password) {
        LoginResult result = new LoginResult();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Paths.PATH_PREFIX_GENERAL + LOGIN_PATH).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String body = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                result.msg = "HTTP " + conn.getResponseCode();
                return result;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            JSONObject json = JSON.parseObject(new String(bytes.toByteArray(), "UTF-8"));
            if (json.getIntValue("code") == 1 && json.get("data") != null) {
                result.user = JSON.parseObject(json.getString("data"), User.class);
            } else {
                result.msg = json.getString("msg");
            }
        } catch (Exception e) {
            result.msg = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static class LoginResult {
        User user;
        String msg;
    }
}
