/*
 * Runs the gesture-lock page in two modes chosen by the stage string. VERIFY sends one drawing to
 * be checked, while SET and FOUND ask the user to draw a pattern twice and save it once both
 * drawings match. onCreate reads the shared PayInfo and the requested action, then initViews wires
 * up the grid and calls applyStage. Each finished drawing reaches onPatternDetected, which passes
 * it to saveFirstPattern, verifyPattern or submitPattern. The last two hand off to
 * PatternVerifyTask and PatternSubmitTask, which finish the page on success. The forgot link runs
 * an identity check and then an SMS check, and after both pass it switches to the FOUND stage so a
 * new pattern can be set.
 */
package com.zenbevio.secure.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.res.Constants2.Strings;
import com.zenbevio.secure.res.Constants2.ViewIds;
import com.zenbevio.secure.ui.PatternLockLayout;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.widget.LockIndicator;
import com.zenbevio.secure.widget.LockPatternUtils;
import com.zenbevio.secure.widget.LockPatternView;

import java.util.List;

/**
 * 手势解锁
 */
public class PatternLockActivity extends ActivityProxyBase implements View.OnClickListener, LockPatternView.OnPatternListener {

    /**
     * Requested stage from the launching intent. It is package-private because PatternSubmitTask
     * reads it to decide whether to return the pattern in the result.
     */
    String action;

    /**
     * Current stage, set by applyStage. It starts as action and becomes FOUND after the
     * forgot-pattern checks succeed.
     */
    private String stage;

    /**
     * String form of the first drawing in the SET or FOUND stage, compared with the confirming
     * drawing.
     */
    private String savedPattern;

    /**
     * 0 while waiting for the first drawing and 1 while waiting for the confirmation. A mismatch
     * resets it to 0, so the user starts over.
     */
    private int patternAttempts = 0;

    private TextView hintView;

    private TextView forgotLink;

    /**
     * Package-private because PatternSubmitTask clears its drawing after each response.
     */
    LockPatternView patternView;

    private LockIndicator indicator;

    private BankCard selectedCard;

    private PayInfo payInfo;

    private PayRequest payRequest;

    /**
     * Identity number used instead of the first bound card's idCard. It is only read for pay
     * products 1, 6 and 7.
     */
    private String idNo;

    @Override
    public void onResume() {
        selectedCard = (BankCard) activity.getIntent().getParcelableExtra("SIGNCODE_SELECT_CARD");
        if (payInfo != null && payInfo.getBasicInfo() != null) {
            // This reads the holder again instead of the payInfo field. A null bindcards list
            // skips the empty check and closes the page only when a card was passed in.
            List<BankCard> bindcards = PayInfoHolder.get(activity.payInfoKey).getBasicInfo().bindcards;
            if (bindcards != null && bindcards.isEmpty()) {
                finish();
                return;
            }
            if (selectedCard == null) {
                return;
            }
            if (bindcards == null) {
                finish();
                return;
            }
            // The page stays open only when the selected card's agreementno matches that of a card
            // that is still bound; otherwise it closes.
            boolean bExist = false;
            for (BankCard temp : bindcards) {
                if (selectedCard.agreementno.equals(temp.agreementno)) {
                    bExist = true;
                    break;
                }
            }
            if (bExist) {
            } else {
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.forgotPattern) {
            // 忘记手势
            Intent intent = new Intent(activity, BaseActivity.class);
            intent.putExtra("activity_proxy", "PayAuthIdCard");
            // Request code 2 marks the identity step, and onResult continues the chain from there.
            startForResult(intent, 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(new PatternLockLayout(activity));
        payInfo = PayInfoHolder.get(activity.payInfoKey);// 获取支付信息
        // onCreate needs a stored PayInfo that has a request, because pay_product decides where
        // the identity number comes from.
        payRequest = payInfo.getPayRequest();// 请求信息
        action = activity.getIntent().getStringExtra("SIGNCODE_EXTRA_ACTION"); // 获取手势页动作
        if (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6")
                || payRequest.pay_product.equals("7")) {
            idNo = activity.getIntent().getStringExtra("intent_id_no");// 获取Id
        }
        initViews();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPatternCellAdded(List pattern) {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternDetected(List pattern) {
        // Drawings of fewer than four cells are rejected and cleared. Three cells show the
        // too-short toast, while four cells go on.
        if (pattern.size() < 4) {
            CommonUtils.showToast(activity, Strings.patternTooShort, Toast.LENGTH_SHORT);
            patternView.clearPattern();
            return;
        }

        // Only SET and FOUND take the two-step path; every other stage sends the drawing on to be
        // checked.
        if ("SET".equals(stage) || "FOUND".equals(stage)) {
            if (patternAttempts == 0) {
                // 第一次设置手势密码的处理
                saveFirstPattern(pattern);
                patternAttempts++;
            } else {
                // 再次输入确认手势密码的处理
                verifyPattern(pattern);
            }
        } else {
            // 验证手势密码
            submitPattern(pattern);
        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results move the flow on. A passed identity check (2) leads to the SMS
        // check (3), and a passed SMS check switches the page to the FOUND stage so a new pattern
        // can be set. Any other result leaves the page as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // 身份验证
            Intent intent = new Intent(activity, BaseActivity.class);
            if (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6")
                    || payRequest.pay_product.equals("7")) {
                // For products 1, 6 and 7, the number returned by the identity step replaces the
                // one taken from the launching intent.
                idNo = data.getStringExtra("intent_id_no");
            }
            intent.putExtra("activity_proxy", "PayAuthSms");
            startForResult(intent, 3);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            applyStage("FOUND");
        }
    }

    private void initViews() {
        patternView = (LockPatternView) findView(ViewIds.lockPatternView);
        patternView.setOnPatternListener(this);
        indicator = (LockIndicator) findView(ViewIds.lockIndicator);
        hintView = (TextView) findView(ViewIds.lockHint);
        forgotLink = (TextView) findView(ViewIds.forgotPattern);
        // applyStage must run after every view above has been found, because it changes all of
        // them.
        applyStage(action);
        forgotLink.setOnClickListener(this);
    }

    /**
     * 切换手势页状态：VERIFY 为验证手势，其余为设置手势
     * 
     * @param targetStage
     */
    private void applyStage(String targetStage) {
        // Both grids are cleared on every switch so a drawing from the previous stage does not
        // carry over.
        indicator.clearPattern();
        patternView.clearPattern();
        stage = targetStage;
        // targetStage must be non-null, since equals is called on it.
        if (stage.equals("VERIFY")) {
            // Verify mode hides the indicator that previews the first drawing and shows the forgot
            // link.
            indicator.setVisibility(View.GONE);
            hintView.setText(Strings.verifyPatternHint);
            forgotLink.setVisibility(View.VISIBLE);

            setTitleText(CommonUtils.getStringByName(activity, "ll_title"));
            setTitleLogo(CommonUtils.getDrawableByName(activity, "ll_title_logo"));
        } else {
            // Set mode shows the preview indicator, hides the forgot link and clears the title
            // logo.
            indicator.setVisibility(View.VISIBLE);
            hintView.setText(Strings.drawPatternHint);
            forgotLink.setVisibility(View.GONE);
            setTitleText(Strings.setPatternTitle);
            setTitleLogoResource(0);
        }
    }

    /**
     * 保存手势密码，初次输入手势密码
     * 
     * @param pattern
     */
    private void saveFirstPattern(List pattern) {
        // The drawing is stored as a string and then turned back into a pattern for the indicator,
        // so the preview shows exactly what will be compared.
        savedPattern = LockPatternUtils.patternToString(pattern);
        hintView.setText(Strings.confirmPatternHint);
        indicator.setPattern(LockPatternUtils.stringToPattern(savedPattern));
        indicator.setDisplayMode(LockPatternView.DisplayMode.Animate);
        patternView.clearPattern();
    }

    /**
     * 验证手势密码输入是否正确
     * 
     * @param pattern
     */
    private void verifyPattern(List pattern) {
        String confirmPattern = LockPatternUtils.patternToString(pattern);
        // On a mismatch both grids clear and patternAttempts returns to 0, so the next drawing
        // becomes a new first pattern.
        if (!savedPattern.equals(confirmPattern)) {
            CommonUtils.showToast(activity, Strings.patternMismatch, Toast.LENGTH_SHORT);
            patternAttempts = 0;
            indicator.clearPattern();
            patternView.clearPattern();
            return;
        }
        patternView.clearPattern();
        String idCard = "";
        // idCard falls back to the first bound card's idCard, or stays empty when PayInfo has no
        // such card.
        if (payInfo != null && payInfo.getBasicInfo() != null && payInfo.getBasicInfo().firstcard_bind != null) {
            idCard = payInfo.getBasicInfo().firstcard_bind.idCard;
        }
        if (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6")
                || payRequest.pay_product.equals("7")) {
            idCard = idNo;
        }
        // The task receives the saved pattern string and the identity number as its two arguments,
        // in that order.
        new PatternVerifyTask(this, activity, payInfo, Strings.savePatternText).start(new String[]{savedPattern, idCard});
    }

    /**
     * 验证手势密码输入是否正确
     * 
     * @param pattern
     */
    private void submitPattern(List pattern) {
        String securityCode = LockPatternUtils.patternToString(pattern);
        // securityCode also goes to the constructor, so the task can hand it back in the result on
        // success.
        new PatternSubmitTask(this, activity, payInfo, Strings.verifyPatternText, securityCode).start(new String[]{securityCode});
    }
}
