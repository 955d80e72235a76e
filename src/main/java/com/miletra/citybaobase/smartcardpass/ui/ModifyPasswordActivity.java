/*
 * Lets the user change the card password by entering an ID number, the old password and a new
 * password. The inputs are checked locally, then a JSON request holding them and the current
 * user's token from UserInfoManager is passed through AES.encode and posted via HttpProxy.
 * HttpProxy answers through the NetWorkInterface callbacks success and failed. Both callbacks hide
 * the progress dialog shown after posting, then either return to SmartCardPassActivity or show a
 * toast. The two pairs of eye buttons only switch each password field between masked and visible
 * input.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements NetWorkInterface {
    private static final String TAG = "ModifyPasswordActivity";
    private TextView mTitleTV;
    private EditText id_number,old_mm_number, mm_number;
    private Button modify_btn;
    /**
     * Two hide/show pairs, one for each password field; clicking either button of a pair shows its
     * partner and hides itself.
     */
    private ImageButton btn_hide_password1, btn_show_password1, btn_hide_password, btn_show_password;
    @Override
    protected void findView() {
        setContentView(R.layout.modify_password_layout);
        mTitleTV = (TextView) this.findViewById(R.id.mTitleTV);
        id_number=(EditText)this.findViewById(R.id.id_number);
        old_mm_number=(EditText)this.findViewById(R.id.old_mm_number);
        mm_number=(EditText)this.findViewById(R.id.mm_number);
        modify_btn=(Button)this.findViewById(R.id.modify_btn);
        btn_hide_password1=(ImageButton)this.findViewById(R.id.btn_hide_password1);
        btn_show_password1=(ImageButton)this.findViewById(R.id.btn_show_password1);
        btn_hide_password=(ImageButton)this.findViewById(R.id.btn_hide_password);
        btn_show_password=(ImageButton)this.findViewById(R.id.btn_show_password);
    }
    @Override
    protected void setDate() {
        mTitleTV.setText("密码修改");
    }
    @Override
    protected void control() {
        //显示
        btn_hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_show_password.setVisibility(View.VISIBLE);
                btn_hide_password.setVisibility(View.INVISIBLE);
                mm_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示
                mm_number.setSelection(mm_number.getText().length());//光标到末尾
            }
        });
        //隐藏
        btn_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_show_password.setVisibility(View.INVISIBLE);
                btn_hide_password.setVisibility(View.VISIBLE);
                mm_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏
                mm_number.setSelection(mm_number.getText().length());//光标到末尾
            }
        });
        //显示
        btn_hide_password1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_show_password1.setVisibility(View.VISIBLE);
                btn_hide_password1.setVisibility(View.INVISIBLE);
                old_mm_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示
                old_mm_number.setSelection(old_mm_number.getText().length());//光标到末尾
            }
        });
        //隐藏
        btn_show_password1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_show_password1.setVisibility(View.INVISIBLE);
                btn_hide_password1.setVisibility(View.VISIBLE);
                old_mm_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏
                old_mm_number.setSelection(old_mm_number.getText().length());//光标到末尾
            }
        });
        // The checks run in order and only the first failing one is reported: equal passwords,
        // then ID format, then password characters; a request is sent only when all pass.
        modify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared before anything else, so two empty fields land in this branch (""
                // equals "") rather than in the later emptiness check.
                if(old_mm_number.getText().toString().equals(mm_number.getText().toString())){
                    Toast.makeText(ModifyPasswordActivity.this,"新旧密码不能相同，请重新输入",Toast.LENGTH_SHORT).show();
                }else if(id_number.getText().toString().isEmpty()||!personIdValidation(id_number.getText().toString())){
                    // Reached when the ID is empty or is not 15 digits, 18 digits, or 17 digits
                    // followed by x or X.
                    Toast.makeText(ModifyPasswordActivity.this,"请输入正确的身份证号",Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }else if(!old_mm_number.getText().toString().isEmpty() && Pattern.compile("[a-zA-Z0-9]*").matcher(old_mm_number.getText().toString()).matches()
                        && !mm_number.getText().toString().isEmpty() && Pattern.compile("[a-zA-Z0-9]*").matcher(mm_number.getText().toString()).matches()){
                    // Reached only when both passwords are non-empty and made only of ASCII
                    // letters and digits, because matches() needs the whole string to fit
                    // [a-zA-Z0-9]*; "abc123" passes, "abc 123" does not.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userToken", UserInfoManager.getUser(ModifyPasswordActivity.this).getUserToken());
                        json.put("idCardNo",id_number.getText().toString());
                        json.put("oldPassword",old_mm_number.getText().toString());
                        json.put("newPassword",mm_number.getText().toString());
                        // Only the AES.encode result of the JSON text is posted, not the JSON
                        // itself.
                        String content = AES.encode(json.toString());
                        Log.v(TAG, "加密后======" + content);
                        HttpProxy mHttpProxy = new HttpProxy();
                        // The final 0 is the request flag handed back as the int argument of
                        // success and failed; this class does not look at it.
                        mHttpProxy.makePost(ModifyPasswordActivity.this, content, "http://api.cardservice.example:8062/web/citizenCard/updateCitizenCardPassword", 0);
                        // Shown once the post is issued; success and failed both hide it.
                        showProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Any other password input ends here, such as an empty field or one containing
                    // spaces, symbols or non-ASCII letters.
                    Toast.makeText(ModifyPasswordActivity.this,"输入密码有误",Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }
            }
        });
    }
    @Override
    public void success(String result, int flag) {
        Log.v(TAG, "原始数据=====》"+result);
        try {
            JSONObject json = new JSONObject(result);
            int errco=json.getInt("errCode");
            if(errco==0){
                Toast.makeText(ModifyPasswordActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                Intent intent = new Intent(ModifyPasswordActivity.this, SmartCardPassActivity.class);
                // CLEAR_TOP: if SmartCardPassActivity is already in the task, the activities above
                // it are removed, so the password screens do not stay on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else {
                Toast.makeText(ModifyPasswordActivity.this,"密码修改失败",Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void failed(String subStr, int action) {
        hideProgressDialog();
        Toast.makeText(ModifyPasswordActivity.this,"网络连接失败，请稍后再试!",Toast.LENGTH_SHORT).show();
    }
    /**
     * Public with a single View argument, the form a layout's android:onClick can call; closes the
     * screen, with the slide animation set right after finish().
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * 身份证的有效验证
     *
     * @param text
     *            身份证号
     * @return 是否有效
     */
    public boolean personIdValidation(String text) {
        // Accepts exactly 17 digits then x or X, exactly 15 digits, or exactly 18 digits, because
        // String.matches needs the whole text to match. For example, 12345678901234567X and
        // 123456789012345 pass, while a 16-digit string fails; no checksum or date is checked.
        String regx = "[0-9]{17}[xX]";
        String reg1 = "[0-9]{15}";
        String regex = "[0-9]{18}";
        return text.matches(regx) || text.matches(reg1) || text.matches(regex);
    }
}
