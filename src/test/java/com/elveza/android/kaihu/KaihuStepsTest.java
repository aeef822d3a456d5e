/*
 * Drives the account-opening steps after sign-in in KaihuFrameActivity under Robolectric, against
 * a KaihuServer seeded with DATA, and checks both what the pages show and what the server stores
 * for each applicant. Every test gets a fresh server and page from start. Most then sign in with
 * signIn and either jump straight to a step with openFragment or follow the page on from where
 * sign-in leaves it. shown finds the step fragment on screen, found collects views of a type from
 * a view tree, and call makes raw form requests as a second phone. server, page and activity are
 * shared by the helpers and tests, and stop tears the page down before the server.
 */
package com.elveza.android.kaihu;

import static com.elveza.android.Screen.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.fragment.ChooseDepartmentFragment;
import com.elveza.android.kaihu.fragment.CompleteFragment;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.fragment.KaihuReporterFragment;
import com.elveza.android.kaihu.fragment.ModifyIdInfoFragment;
import com.elveza.android.kaihu.fragment.ResultFragment;
import com.elveza.android.kaihu.fragment.ReturnVisitQuestionnaireFragment;
import com.elveza.android.kaihu.fragment.RiskAssessmentFragment;
import com.elveza.android.kaihu.fragment.SetPwdFragment;
import com.elveza.android.kaihu.fragment.TakeVideoFragment;
import com.elveza.android.kaihu.fragment.ThirdPartyDepositoryFragment;
import com.elveza.android.kaihu.fragment.UploadPaperFragment;
import com.elveza.android.kaihu.ui.GeneralTextView;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import kaihu.KaihuServer;

/** Account opening after the ID upload: the ID info, the risk assessment and the return visit, each stored by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class KaihuStepsTest {

    /**
     * Applicant with stepStatus 0 and no steps done; its info holds the ID fields, vocation 7 and
     * education 2 that the ID info page back-fills.
     */
    private static final String MOBILE = "13900000002";
    /**
     * Applicant with stepStatus 2, a fundAccount and every step done, used for the completed
     * account page.
     */
    private static final String OPENED = "13900000003";
    /**
     * Applicant with stepStatus 11, upload and info done and a stored card of bank B01; after
     * signIn the tests expect it on ResultFragment.
     */
    private static final String REJECTED = "13900000004";
    /**
     * Risk question 1 scores its answers 2 and 0, question 2 scores them 0 and 5; levels are C1
     * from 0 and C3 from 5, so taking both second answers totals 5 and reaches C3. The single
     * revisit question has type 1 and suggested answer 1. Bank B01's cardPrefix 622202 starts the
     * card numbers typed below, and branches are listed North first, then South.
     */
    private static final String DATA = "{\"steps\":[\"upload\",\"info\",\"risk\",\"revisit\"],"
            + "\"educations\":[{\"DictKey\":\"2\",\"DictValue\":\"Bachelor\"}],"
            + "\"professions\":[{\"DictKey\":\"7\",\"DictValue\":\"Engineer\"}],"
            + "\"riskQuestions\":[" + question("1", "0", "", 2, 0) + "," + question("2", "0", "", 0, 5) + "],"
            + "\"riskLevels\":[{\"min\":0,\"name\":\"C1\"},{\"min\":5,\"name\":\"C3\"}],"
            + "\"revisitQuestions\":[" + question("1", "1", "1", 0, 0) + "],"
            + "\"banks\":[{\"BankCode\":\"B01\",\"BankName\":\"River Bank\",\"SortNum\":1,\"cardPrefix\":\"622202\"}],"
            + "\"branches\":[{\"Province\":\"North\",\"BranchName\":\"North Main\",\"BranchAddress\":\"1 North Road\"},"
            + "{\"Province\":\"South\",\"BranchName\":\"South Quay\",\"BranchAddress\":\"2 South Road\"}],"
            + "\"applicants\":[{\"mobile\":\"" + MOBILE + "\",\"userId\":\"K0002\",\"stepStatus\":0,\"done\":[],"
            + "\"info\":{\"id_info_name\":\"Li Lei\",\"id_info_people\":\"Han\",\"id_info_addr\":\"1 Old Road\","
            + "\"id_info_no\":\"110101199001011234\",\"id_info_org\":\"City Police\",\"id_info_begin\":\"2020/01/01\","
            + "\"id_info_end\":\"2099/12/31\",\"vocation\":\"7\",\"education\":\"2\",\"contact_address\":\"9 Mail Street\"}},"
            + "{\"mobile\":\"" + OPENED + "\",\"userId\":\"K0003\",\"stepStatus\":2,\"fundAccount\":\"540012345678\","
            + "\"done\":[\"upload\",\"info\",\"risk\",\"revisit\"],\"info\":{\"id_info_name\":\"Han Mei\"}},"
            + "{\"mobile\":\"" + REJECTED + "\",\"userId\":\"K0004\",\"stepStatus\":11,\"done\":[\"upload\",\"info\"],"
            + "\"info\":{\"bank_card_no\":\"6222020000009999\",\"bank_code\":\"B01\",\"bank_name\":\"River Bank\"}}]}";

    private KaihuServer server;
    private ActivityController<KaihuFrameActivity> page;
    private KaihuFrameActivity activity;

    /**
     * Builds one question as JSON text: id, name Q plus the id, type and suggested answer id as
     * strings, and two answers with ids 1 and 2 scoring score1 and score2. For example
     * question("2", "0", "", 0, 5) gives Q2 whose first answer scores 0 and second scores 5.
     */
    private static String question(String id, String type, String suggest, int score1, int score2) {
        return "{\"QuestionId\":\"" + id + "\",\"QuestionName\":\"Q" + id + "\",\"QuestionType\":\"" + type
                + "\",\"SuggestAnswerId\":\"" + suggest + "\",\"Answers\":[{\"AnswerId\":\"1\",\"AnswerName\":\"first\","
                + "\"Score\":" + score1 + "},{\"AnswerId\":\"2\",\"AnswerName\":\"second\",\"Score\":" + score2 + "}]}";
    }

    @Before
    public void start() throws Exception {
        // A new server per test, so data stored by one test never reaches another.
        server = KaihuServer.start(0, JsonParser.parseString(DATA).getAsJsonObject());
        server.pointAppHere();
        page = Robolectric.buildActivity(KaihuFrameActivity.class).setup();
        activity = page.get();
        // Runs the tasks posted during setup so the sign-in form is ready for signIn.
        ShadowLooper.idleMainLooper();
    }

    /** Signs the mobile in with the SMS code the server sent it; the page goes on to the applicant's step. */
    private void signIn(String mobile) throws Exception {
        MyEditTextView phone = activity.findViewById(R.id.edit_phone_num);
        phone.getmEditText().setText(mobile);
        phone.getSendAuthCodeView().performClick();
        // The code comes from the server's record for the mobile; up to 10000 ms is allowed for
        // it.
        idleUntil(() -> server.smsCode(mobile) != null, 10000);
        ((MyEditTextView) activity.findViewById(R.id.edit_verification_code)).getmEditText().setText(server.smsCode(mobile));
        activity.findViewById(R.id.button_kaihu_next).performClick();
        // Ends once HomeFragment is no longer added or is hidden; which step came next is left to
        // the caller to check.
        idleUntil(() -> shown(HomeFragment.class) == null, 10000);
    }

    @After
    public void stop() {
        page.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void idInfoIsBackFilledAndTheModifiedInfoIsStored() throws Exception {
        signIn(MOBILE);
        Fragment upload = shown(UploadPaperFragment.class);
        // A condition that never holds makes this a plain 300 ms wait before tapping next.
        idleUntil(() -> false, 300);
        upload.getView().findViewById(R.id.button_kaihu_next).performClick();
        // Waits for Engineer as well as the fragment: the applicant's vocation 7 is shown through
        // the professions entry with DictKey 7.
        idleUntil(() -> shown(ModifyIdInfoFragment.class) != null && "Engineer".equals(item(R.id.view_info_profession)), 10000);
        assertEquals("Li Lei", item(R.id.view_info_name));
        assertEquals("1 Old Road", item(R.id.view_info_address));

        ((ListItemView) shown(ModifyIdInfoFragment.class).getView().findViewById(R.id.view_info_address))
                .setMiddleText("2 New Road");
        View next = shown(ModifyIdInfoFragment.class).getView().findViewById(R.id.button_kaihu_next);
        assertTrue("all the info is there", next.isEnabled());
        next.performClick();
        idleUntil(() -> shown(SetPwdFragment.class) != null, 10000);
        assertNotNull("the password step follows", shown(SetPwdFragment.class));
        // The server keeps the new address and the vocation key 7, not the Engineer label shown on
        // the page.
        JsonObject info = server.applicantData(MOBILE).getAsJsonObject("info");
        assertEquals("2 New Road", info.get("id_info_addr").getAsString());
        assertEquals("7", info.get("vocation").getAsString());
    }

    @Test
    public void pickedImageThatCannotBeReadLeavesNoLoadingDialog() throws Exception {
        signIn(MOBILE);
        // Hands the fragment, with request code 1, a picked image at a path that does not exist.
        shown(UploadPaperFragment.class).onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///nowhere/1.jpg")));
        // The last dialog shown must be closed again once reading the image fails.
        assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tradePasswordIsSetAndTheRiskAssessmentFollows() throws Exception {
        signIn(MOBILE);
        // Jumps straight to the password step; signing in first gives its requests a signed-in
        // applicant.
        activity.openFragment(R.id.kaihu_fragment_container, SetPwdFragment.class, SetPwdFragment.class.getSimpleName());
        idleUntil(() -> shown(SetPwdFragment.class) != null, 10000);
        View password = shown(SetPwdFragment.class).getView();
        ((MyEditTextView) password.findViewById(R.id.view_set_pwd)).getmEditText().setText("135790");
        ((MyEditTextView) password.findViewById(R.id.view_confirm_pwd)).getmEditText().setText("135790");
        // Both fields hold the same six digits, which the server must then store as tradePassword.
        password.findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> shown(RiskAssessmentFragment.class) != null, 10000);
        assertNotNull("the risk assessment follows", shown(RiskAssessmentFragment.class));
        assertEquals("135790", server.applicantData(MOBILE).get("tradePassword").getAsString());
    }

    @Test
    public void riskAnswersAreStoredWithTheLevelTheyReachAndTheReturnVisitFollows() throws Exception {
        signIn(MOBILE);
        activity.openFragment(R.id.kaihu_fragment_container, RiskAssessmentFragment.class,
                RiskAssessmentFragment.class.getSimpleName());
        idleUntil(() -> shown(RiskAssessmentFragment.class) != null, 10000);
        Fragment risk = shown(RiskAssessmentFragment.class);
        ViewGroup questions = risk.getView().findViewById(R.id.container);
        // Two questions of two answers each give four radio buttons; the wait ends when all four
        // are in the tree.
        idleUntil(() -> found(questions, RadioButton.class).size() == 4, 10000);
        // Indexes 1 and 3 are taken as each question's second answer, scoring 0 and 5, a total of
        // 5 that meets C3's min.
        found(questions, RadioButton.class).get(1).performClick();
        found(questions, RadioButton.class).get(3).performClick();
        risk.getView().findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> server.applicantData(MOBILE).has("riskLevel"), 10000);
        assertEquals("C3", server.applicantData(MOBILE).get("riskLevel").getAsString());
        // One stored answer per question.
        assertEquals(2, server.applicantData(MOBILE).getAsJsonArray("riskAnswers").size());
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        assertTrue("the level is shown", org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog level = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's message is the level name alone.
        assertEquals("C3", ((TextView) level.findViewById(android.R.id.message)).getText().toString());
        // Accepting the level dialog is what leads on to the return visit.
        level.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shown(ReturnVisitQuestionnaireFragment.class) != null, 10000);
        assertNotNull("the return visit follows", shown(ReturnVisitQuestionnaireFragment.class));
    }

    @Test
    public void twoApplicantsAtOnceKeepTheirOwnSteps() throws Exception {
        signIn(MOBILE);
        // meanwhile another applicant signs in on another phone and sets its password there
        String other = "13900000005";
        String cookie = call("SendSmsCode", "Mobile=" + other, null);
        // The code is read from the server right after SendSmsCode has answered, so it is already
        // recorded.
        cookie = call("Login", "Mobile=" + other + "&SmsCode=" + server.smsCode(other), cookie);
        call("SetTradePassword", "Password=246802", cookie);
        activity.openFragment(R.id.kaihu_fragment_container, SetPwdFragment.class, SetPwdFragment.class.getSimpleName());
        idleUntil(() -> shown(SetPwdFragment.class) != null, 10000);
        View password = shown(SetPwdFragment.class).getView();
        ((MyEditTextView) password.findViewById(R.id.view_set_pwd)).getmEditText().setText("135790");
        ((MyEditTextView) password.findViewById(R.id.view_confirm_pwd)).getmEditText().setText("135790");
        password.findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> shown(RiskAssessmentFragment.class) != null, 10000);
        assertEquals("135790", server.applicantData(MOBILE).get("tradePassword").getAsString());
        // Each applicant keeps the password set in its own session.
        assertEquals("246802", server.applicantData(other).get("tradePassword").getAsString());
    }

    /** A form request of another phone to the server, with its cookie; answers the cookie it holds afterwards. */
    private String call(String name, String form, String cookie) throws java.io.IOException {
        // Requests go to the server's /api/Regist/ path followed by the name.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL(server.url() + "/api/Regist/" + name).openConnection();
        // With output enabled and the body written, HttpURLConnection sends a POST.
        http.setDoOutput(true);
        if (cookie != null) {
            http.setRequestProperty("Cookie", cookie);
        }
        http.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Getting the input stream sends the request and waits for the response; a 4xx or 5xx
        // status throws IOException here.
        http.getInputStream().close();
        String set = http.getHeaderField("Set-Cookie");
        // Only name=value before the first semicolon is kept, as sid=abc from sid=abc; Path=/;
        // without a Set-Cookie header the cookie passed in is returned unchanged.
        return set == null ? cookie : set.split(";")[0];
    }

    @Test
    public void pageOpenedAgainSignsInByTheKeptSession() throws Exception {
        signIn(MOBILE);
        // The first page is torn down completely before a new one is built.
        page.pause().stop().destroy();
        page = Robolectric.buildActivity(KaihuFrameActivity.class).setup();
        activity = page.get();
        ShadowLooper.idleMainLooper();
        // No code is typed: next is tapped on the bare form, and the upload step must still open.
        activity.findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> shown(UploadPaperFragment.class) != null, 10000);
        assertNotNull("the application goes on without a new code", shown(UploadPaperFragment.class));
    }

    @Test
    public void branchPageShowsTheBranchesOfTheChosenProvince() throws Exception {
        // REJECTED signs in onto ResultFragment, which links to the branch page.
        signIn(REJECTED);
        idleUntil(() -> shown(ResultFragment.class) != null, 10000);
        shown(ResultFragment.class).getView().findViewById(R.id.text_result_open_department).performClick();
        // North Main is the first seeded branch, so its name shows before any province is picked.
        idleUntil(() -> shown(ChooseDepartmentFragment.class) != null && "North Main".equals(((TextView) shown(
                ChooseDepartmentFragment.class).getView().findViewById(R.id.text_board_department_name)).getText().toString()), 10000);
        View branches = shown(ChooseDepartmentFragment.class).getView();
        assertEquals("1 North Road", ((ListItemView) branches.findViewById(R.id.view_board_department_address)).getMiddleText());
        branches.findViewById(R.id.text_board_address).performClick();
        android.app.Dialog provinces = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Clicks position 1, the second entry, of the first ListView in the province dialog; with
        // provinces in seeded order that is South, whose branch is checked below.
        found(provinces.getWindow().getDecorView(), android.widget.ListView.class).get(0).performItemClick(null, 1, 1);
        assertEquals("South Quay", ((TextView) branches.findViewById(R.id.text_board_department_name)).getText().toString());
        assertEquals("2 South Road", ((ListItemView) branches.findViewById(R.id.view_board_department_address)).getMiddleText());
    }

    @Test
    public void returnVisitAnswersAreStoredAndTheDepositoryStepFollows() throws Exception {
        signIn(MOBILE);
        activity.openFragment(R.id.kaihu_fragment_container, ReturnVisitQuestionnaireFragment.class,
                ReturnVisitQuestionnaireFragment.class.getSimpleName());
        idleUntil(() -> shown(ReturnVisitQuestionnaireFragment.class) != null, 10000);
        Fragment revisit = shown(ReturnVisitQuestionnaireFragment.class);
        ViewGroup questions = revisit.getView().findViewById(R.id.container);
        // One question with two answers gives two radio buttons.
        idleUntil(() -> found(questions, RadioButton.class).size() == 2, 10000);
        // Index 0 is taken as answer 1, the suggested one.
        found(questions, RadioButton.class).get(0).performClick();
        revisit.getView().findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> shown(ThirdPartyDepositoryFragment.class) != null, 10000);
        assertNotNull("the depository step follows", shown(ThirdPartyDepositoryFragment.class));
        // Stored as question id and answer id joined by a bar, so question 1 with answer 1 gives
        // 1|1.
        assertEquals("1|1", server.applicantData(MOBILE).getAsJsonArray("revisitAnswers").get(0).getAsString());
    }

    @Test
    public void protocolPageOpensWhereNoProtocolIsCachedOrSent() throws Exception {
        // Opens the protocol page on its own, with protocol_position 0 and no protocol handed to
        // it.
        ActivityController<KaihuPaperActivity> paper = Robolectric.buildActivity(KaihuPaperActivity.class,
                new Intent(activity, KaihuPaperActivity.class).putExtra("protocol_position", 0)).setup();
        idleUntil(() -> false, 2000); // the server's empty protocol list comes back meanwhile
        // No ERROR may be logged under the EventBus tag while the page takes the answer.
        assertTrue("the page takes the answer without an error",
                ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
        // This page is extra to the one from start, so the test destroys it itself.
        paper.pause().stop().destroy();
    }

    @Test
    public void cardOfAListedBankIsBoundToTheAccount() throws Exception {
        signIn(MOBILE);
        activity.openFragment(R.id.kaihu_fragment_container, ThirdPartyDepositoryFragment.class,
                ThirdPartyDepositoryFragment.class.getSimpleName());
        idleUntil(() -> shown(ThirdPartyDepositoryFragment.class) != null, 10000);
        View depository = shown(ThirdPartyDepositoryFragment.class).getView();
        // A plain 300 ms wait before typing.
        idleUntil(() -> false, 300);
        android.widget.EditText card = ((MyEditTextView) depository.findViewById(R.id.view_bank_account)).getmEditText();
        // Appending one digit at a time fires the field's text watchers after each digit, as
        // typing would, rather than once for the whole number.
        for (char digit : "6222020000001234".toCharArray()) {
            card.append(String.valueOf(digit));
        }
        // The typed number starts with 622202, bank B01's cardPrefix, so River Bank is expected as
        // the bank name.
        idleUntil(() -> "River Bank".equals(((GeneralTextView) depository.findViewById(R.id.view_bank_name)).getContentValue()), 10000);
        View next = depository.findViewById(R.id.button_kaihu_next);
        assertTrue("the card's bank is chosen", next.isEnabled());
        next.performClick();
        // Advances the looper clock a second so tasks delayed after the click run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Waits for the server to store a bank code in the applicant's info.
        idleUntil(() -> server.applicantData(MOBILE).getAsJsonObject("info").has("bank_code"), 10000);
        assertEquals("B01", server.applicantData(MOBILE).getAsJsonObject("info").get("bank_code").getAsString());
        assertEquals("6222020000001234", server.applicantData(MOBILE).getAsJsonObject("info").get("bank_card_no").getAsString());
    }

    @Test
    public void cardTheBankRefusedIsReboundToAnotherCard() throws Exception {
        signIn(REJECTED);
        // Opens the result page directly for the applicant whose card was refused.
        activity.openFragment(R.id.kaihu_fragment_container, ResultFragment.class, ResultFragment.class.getSimpleName());
        idleUntil(() -> shown(ResultFragment.class) != null, 10000);
        View result = shown(ResultFragment.class).getView();
        // the refused card's status hides the board tip
        idleUntil(() -> result.findViewById(R.id.layout_board_tip).getVisibility() == View.GONE, 10000);
        // The result button leads back to the depository step to bind another card.
        result.findViewById(R.id.btn_result_btn).performClick();
        idleUntil(() -> shown(ThirdPartyDepositoryFragment.class) != null, 10000);
        View depository = shown(ThirdPartyDepositoryFragment.class).getView();
        android.widget.EditText card = ((MyEditTextView) depository.findViewById(R.id.view_bank_account)).getmEditText();
        // The field first fills with the stored card 6222020000009999; the test waits for that,
        // then clears it, so typing gives only the new number.
        idleUntil(() -> card.length() > 0, 10000);
        card.setText("");
        typeCard(depository, "6222020000005678");
        // The next button must be enabled before the click can go through.
        idleUntil(() -> depository.findViewById(R.id.button_kaihu_next).isEnabled(), 10000);
        depository.findViewById(R.id.button_kaihu_next).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        idleUntil(() -> shown(HomeFragment.class) != null, 10000);
        assertEquals("6222020000005678", server.applicantData(REJECTED).getAsJsonObject("info").get("bank_card_no").getAsString());
        assertNotNull("the home page follows the bound card", shown(HomeFragment.class));
        // The page also starts another activity whose url extra carries a dynamicCode parameter.
        assertTrue("with the dynamic-code page", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()
                .getStringExtra("url").contains("dynamicCode="));
    }

    @Test
    public void witnessVideoIsUploadedAndTheResultFollows() throws Exception {
        signIn(MOBILE);
        activity.openFragment(R.id.kaihu_fragment_container, TakeVideoFragment.class, TakeVideoFragment.class.getSimpleName());
        idleUntil(() -> shown(TakeVideoFragment.class) != null, 10000);
        // Tapping next starts a video capture intent rather than an upload.
        shown(TakeVideoFragment.class).getView().findViewById(R.id.button_kaihu_next).performClick();
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // the camera app records a video and hands it back
        android.net.Uri video = android.net.Uri.parse("content://media/external/video/media/1");
        // Registers 2048 zero bytes as the content behind the video URI, so the app can read the
        // video back.
        org.robolectric.Shadows.shadowOf(activity.getContentResolver())
                .registerInputStream(video, new java.io.ByteArrayInputStream(new byte[2048]));
        // Delivers RESULT_OK with the video URI to the activity as the answer to the capture
        // intent.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(video));
        idleUntil(() -> shown(ResultFragment.class) != null, 10000);
        assertNotNull("the result page follows", shown(ResultFragment.class));
        // The server's byte count must exceed the 2048 bytes registered for the video.
        assertTrue(server.applicantData(MOBILE).get("videoBytes").getAsInt() > 2048);
    }

    /**
     * Appends the number one digit at a time, firing the field's text watchers after each digit.
     */
    private static void typeCard(View depository, String number) {
        android.widget.EditText card = ((MyEditTextView) depository.findViewById(R.id.view_bank_account)).getmEditText();
        for (char digit : number.toCharArray()) {
            card.append(String.valueOf(digit));
        }
    }

    @Test
    public void openedAccountShowsItsNumberAndItsReportIsSentToTheGivenAddress() throws Exception {
        signIn(OPENED);
        // Opens the completed page directly for the opened applicant.
        activity.openFragment(R.id.kaihu_fragment_container, CompleteFragment.class, CompleteFragment.class.getSimpleName());
        // Waits until the account number has text, not just until the fragment is shown.
        idleUntil(() -> shown(CompleteFragment.class) != null && ((TextView) shown(CompleteFragment.class).getView()
                .findViewById(R.id.text_money_account_num)).getText().length() > 0, 10000);
        View complete = shown(CompleteFragment.class).getView();
        assertEquals("540012345678",
                ((TextView) complete.findViewById(R.id.text_money_account_num)).getText().toString().replace(" ", ""));

        complete.findViewById(R.id.text_complete_get_reporter).performClick();
        idleUntil(() -> shown(KaihuReporterFragment.class) != null, 10000);
        // The send button opens a dialog asking for the address.
        shown(KaihuReporterFragment.class).getView().findViewById(R.id.btn_send_kaihu_report).performClick();
        android.app.Dialog email = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) email.findViewById(R.id.edit_email)).setText("han.mei@example.com");
        // Accepting the dialog sends the address, which the server then holds as reportEmail.
        email.findViewById(R.id.text_dialog_accept).performClick();
        idleUntil(() -> server.applicantData(OPENED).has("reportEmail"), 10000);
        assertEquals("han.mei@example.com", server.applicantData(OPENED).get("reportEmail").getAsString());
    }

    /**
     * Middle text of one row of the ID info page; it calls getView on
     * shown(ModifyIdInfoFragment.class) directly, so callers check the fragment is shown first, as
     * the wait in the ID test does.
     */
    private String item(int id) {
        return ((ListItemView) shown(ModifyIdInfoFragment.class).getView().findViewById(id)).getMiddleText();
    }

    /**
     * Collects every view of the type under view, depth first in child order; a matching view's
     * own children are not searched.
     */
    private static <T extends View> java.util.List<T> found(View view, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(found(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Returns the first fragment of the type that is added and not hidden, or null; hidden
     * fragments still in the manager are passed over.
     */
    private Fragment shown(Class<? extends KaihuBaseFragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
