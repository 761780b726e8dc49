/*
 * Runs a location check-in screen that either posts a plain check-in or a check-in carrying
 * questionnaire answers, depending on the current company's LocalReportMode. onCreate picks the
 * layout for that mode, starts the map and calls init, which binds the views and sets this
 * activity as the map's LocationSource. The map then calls activate, whose client reports fixes to
 * onLocationChanged; that stores latitude and longitude, reverse-geocodes them in doSearch, and
 * onRegeocodeSearched passes the address to doLocate, which fills tvLocation and stamps
 * locateTime. onClick accepts a submission only while that stamp is under three minutes old and
 * the label is non-empty, builds a CheckIn from the shared coordinates and, in questionnaire mode,
 * attaches the list built by checkAnswers from answers captured in onCheckedChanged. A Timer calls
 * activate every three minutes, while onPause, onDestroy and picking a nearby place tear the
 * client down through deactivate.
 */
package com.obdevo.chailv.toolkit.checkin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.LocalReportMode;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.toolkit.FillAnswerBean;
import com.obdevo.chailv.utils.GPSUtils;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.KeyboardLayout;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.schedulers.Schedulers;

/**
 * 疫情上报
 */
public class CheckInActivityReplace extends BaseActivity implements
        AMapLocationListener, LocationSource, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Taken from mapView in init; every camera move, the marker and the LocationSource hook go
     * through it, so init must run before any location callback reaches doLocate.
     */
    private com.amap.api.maps2d.AMap aMap;
    /**
     * Created lazily by activate and destroyed and nulled by deactivate; null means no client is
     * running, which is the only state in which activate builds and starts a new one.
     */
    private com.amap.api.location.AMapLocationClient locationClient = null;
    /**
     * Client created by initLocationListener; stopped and destroyed in onDestroy.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Added once in init with the gps_point icon and no position; doLocate moves it to each new
     * location or picked place.
     */
    private com.amap.api.maps2d.model.Marker locationMarker;
    private MapView mapView;
    /**
     * Stays null if the GeocodeSearch constructor throws in init; doSearch uses it for every
     * reverse-geocode request.
     */
    private GeocodeSearch search;
    /**
     * Free-text remark field; the TextWatcher in init mirrors its length into tvCount as a count
     * out of 45.
     */
    private EditText et;
    private TextView tvLocation, tvCount, tvCompany;
    private KeyboardLayout root;
    /**
     * Wall-clock milliseconds of the last doLocate call; it starts at 0, so before the first fix
     * System.currentTimeMillis() - 0 is far above 180000 and both submit paths refuse to send.
     */
    private long locateTime;
    /**
     * Used only to work out how far the root layout must scroll when the keyboard opens.
     */
    private View sv;
    /**
     * Repeats activate every three minutes; created in onCreate and cancelled and nulled in
     * onDestroy.
     */
    private Timer timer;

    /**
     * Option buttons for the questionnaire, grouped by question number; they are bound in init
     * only when the mode is not SIGN, so in sign mode they stay null and checkAnswers is only
     * reachable from btn_submission, whose listener is set in that same branch.
     */
    private RadioButton firstYes, firstNo, second_healthy, second_fever, second_cough, second_fever_and_cough, second_other;
    /**
     * Check boxes for question 13, the one multi-select question; checkAnswers joins every ticked
     * option into a single answer string.
     */
    private CheckBox thirteenth_train,thirteenth_aircraft,thirteenth_automobile,thirteenth_ship,thirteenth_other;
    private RadioButton third_no_visit, third_fever, third_cough, third_fever_and_cough, third_other;
    private RadioButton fourth_not_closed, fourth_lockdown_city, fourth_feng_cun, fourth_no_access, fourth_conditional_access;
    private RadioButton fifth_no_or_expiration, fifth_going_out_or_returning_home, fifth_government_or_medical, fifth_diagnosis;
    private RadioButton eleventh_no_trip, eleventh_travel_to_work_place, eleventh_not_go_to_work_or_residence;
    private RadioButton twelfth_train_passes, twelfth_transfer_flight, twelfth_territory;
    private RadioButton fifteenth_yes, fifteenth_no;
    private RadioButton sixteenth_vacation, sixteenth_in_situ_isolation, sixteenth_current_residence, sixteenth_residence_during_work, sixteenth_train_tickets;
    /**
     * Despite the seventeenth_ prefix, these five options are labelled by seighteenth_question and
     * produce the answer with id 18.
     */
    private RadioButton seventeenth_yes, seventeenth_overseas_office_party_a, seventeenth_domestic_office_party_a, seventeenth_overseas_office, seventeenth_domestic_office;
    private RadioButton nineteenth_yes, nineteenth_no;
    /**
     * Question labels whose text starts each FillAnswerBean subject; seighteenth_question is bound
     * to the eighteenth_question view.
     */
    private TextView firstQuestion, secondQuestion, thirdQuestion, fourth_question, fifthQuestion,
            sixth_question, seventh_question, eighth_question, ninth_question, tenth_question,
            eleventh_question, twelfth_question, thirteenth_question, fourteenth_question,
            fifteenth_question, sixteenth_question, seventeenth_question, seighteenth_question,
            nineteenthQuestion;
    /**
     * Open-ended answers for questions 6 to 10, 14 and 17; blank fields are left out of the
     * submission.
     */
    private EditText sixth_edit, seventh_edit, eighth_edit, ninth_edit, tenth_edit, fourteenth_edit, seventeenth_edit;
    /**
     * Label text of the chosen option for the four RadioGroups that have onCheckedChanged
     * listeners (questions 1, 2, 4 and 15); null until the user picks one, and checkAnswers
     * compares it with each button's text to get a letter.
     */
    private String firstAnswer;
    private String secondAnswer;
    private String fourthAnswer;
    private String fifteenthAnswer;

    /**
     * Only one of submissionBtn and btn is bound by init, depending on the mode, and each routes
     * to its own case in onClick.
     */
    private Button submissionBtn;
    private TextView btn;
    /**
     * Loaded from PreferenceUtils in onCreate; init and the sign branch of onClick reload it if it
     * is null.
     */
    private Company company;

    /**
     * Rebuilt by every checkAnswers call and sent as the questionnaire payload; ids run in
     * question order, with gaps for optional questions left unanswered.
     */
    private List<FillAnswerBean> fillAnswerList = new ArrayList<>();

    /**
     * 判断所有题目是否作答，若作答（必答题目），则按照规定将数据传入fillAnswerList
     */
    private boolean checkAnswers() {
        // Clearing first means a second tap on submit rebuilds the list rather than appending
        // duplicates of answers already collected.
        fillAnswerList.clear();
        // 获取各选项答案并添加到answerList
        if (firstYes.isChecked() || firstNo.isChecked()) {
            // Every answered question becomes one bean: its id is the question number, its subject
            // is the question text followed by each option tagged with a letter, and its answer is
            // the chosen letter. For example, question text "Q" with options "Yes" and "No" gives
            // the subject "QA.YesB.No".
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(1);
            fillAnswerBean.setSubject(firstQuestion.getText().toString() +
                    "A." + firstYes.getText() + "B." + firstNo.getText());
            // The letter comes from comparing the stored label with the first button's text, so
            // any label other than firstYes's maps to B.
            String temp = firstAnswer.equals(firstYes.getText()) ? "A" : "B";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        } else {
            // Required question: the check stops at the first required question left unanswered,
            // so questions after it are not examined and the list keeps only the beans already
            // added.
            c_2.i("你有未填选项，请填写必答题第1题");
            return false;
        }
        if (second_healthy.isChecked() || second_fever.isChecked() ||
                second_cough.isChecked() || second_fever_and_cough.isChecked() ||
                second_other.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(2);
            fillAnswerBean.setSubject(secondQuestion.getText().toString() +
                    "A." + second_healthy.getText() + "B." + second_fever.getText() +
                    "C." + second_cough.getText() + "D." + second_fever_and_cough.getText() +
                    "E." + second_other.getText());
            // The chained comparison tries A through D in turn, and any label matching none of
            // them, including second_other's, becomes E.
            String temp = secondAnswer.equals(second_healthy.getText()) ? "A" :
                    secondAnswer.equals(second_fever.getText()) ? "B" :
                            secondAnswer.equals(second_cough.getText()) ? "C" :
                                    secondAnswer.equals(second_fever_and_cough.getText()) ? "D" :
                                            "E";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        } else {
            c_2.i("你有未填选项，请填写必答题第2题");
            return false;
        }
        // Question 3 has no else branch, so leaving it unanswered neither fails the check nor adds
        // a bean; the letter is read from isChecked, and the first checked button in A to E order
        // wins.
        if (third_no_visit.isChecked() || third_fever.isChecked() ||
                third_cough.isChecked() || third_fever_and_cough.isChecked() ||
                third_other.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(3);
            fillAnswerBean.setSubject(thirdQuestion.getText().toString() +
                    "A." + third_no_visit.getText() + "B." + third_fever.getText() +
                    "C." + third_cough.getText() + "D." + third_fever_and_cough.getText() +
                    "E." + third_other.getText());
            String temp = third_no_visit.isChecked() ? "A" :
                    third_fever.isChecked() ? "B" :
                            third_cough.isChecked() ? "C" :
                                    third_fever_and_cough.isChecked() ? "D" : "E";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        }
        // Required; the letter comes from fourthAnswer, which onCheckedChanged fills from
        // fourthGroup, matched in A to D order with E as the fallback.
        if (fourth_not_closed.isChecked() || fourth_lockdown_city.isChecked() ||
                fourth_feng_cun.isChecked() || fourth_no_access.isChecked() ||
                fourth_conditional_access.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(4);
            fillAnswerBean.setSubject(fourth_question.getText().toString() +
                    "A." + fourth_not_closed.getText() + "B." + fourth_lockdown_city.getText() +
                    "C." + fourth_feng_cun.getText() + "D." + fourth_no_access.getText() +
                    "E." + fourth_conditional_access.getText());
            String temp = fourthAnswer.equals(fourth_not_closed.getText()) ? "A" :
                    fourthAnswer.equals(fourth_lockdown_city.getText()) ? "B" :
                            fourthAnswer.equals(fourth_feng_cun.getText()) ? "C" :
                                    fourthAnswer.equals(fourth_no_access.getText()) ? "D" : "E";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        } else {
            c_2.i("你有未填选项，请填写必答题第4题");
            return false;
        }
        // Required; this group has no listener, so the letter is read straight from isChecked
        // rather than from a stored label.
        if (fifth_no_or_expiration.isChecked() || fifth_going_out_or_returning_home.isChecked() ||
                fifth_government_or_medical.isChecked() || fifth_diagnosis.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(5);
            fillAnswerBean.setSubject(fifthQuestion.getText().toString() +
                    "A." + fifth_no_or_expiration.getText() +
                    "B." + fifth_going_out_or_returning_home.getText() +
                    "C." + fifth_government_or_medical.getText() +
                    "D." + fifth_diagnosis.getText());
            String temp = fifth_no_or_expiration.isChecked() ? "A" :
                    fifth_going_out_or_returning_home.isChecked() ? "B" :
                            fifth_government_or_medical.isChecked() ? "C" : "D";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        } else {
            c_2.i("你有未填选项，请填写必答题第5题");
            return false;
        }
        // Text questions are optional: a blank field is skipped, and a filled one stores the raw
        // text as the answer with the bare question text as the subject, with no option list.
        if (sixth_edit.getText().toString() != null && !sixth_edit.getText().toString().equals("")) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(6);
            fillAnswerBean.setSubject(sixth_question.getText().toString());
            fillAnswerBean.setAnswer(sixth_edit.getText().toString());
            fillAnswerList.add(fillAnswerBean);
        }
        if (seventh_edit.getText().toString() != null && !seventh_edit.getText().toString().equals("")) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(7);
            fillAnswerBean.setSubject(seventh_question.getText().toString());
            fillAnswerBean.setAnswer(seventh_edit.getText().toString());
            fillAnswerList.add(fillAnswerBean);
        }
        if (eighth_edit.getText().toString() != null && !eighth_edit.getText().toString().equals("")) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(8);
            fillAnswerBean.setSubject(eighth_question.getText().toString());
            fillAnswerBean.setAnswer(eighth_edit.getText().toString());
            fillAnswerList.add(fillAnswerBean);
        }
        if (ninth_edit.getText().toString() != null && !ninth_edit.getText().toString().equals("")) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(9);
            fillAnswerBean.setSubject(ninth_question.getText().toString());
            fillAnswerBean.setAnswer(ninth_edit.getText().toString());
            fillAnswerList.add(fillAnswerBean);
        }
        if (tenth_edit.getText().toString() != null && !tenth_edit.getText().toString().equals("")) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(10);
            fillAnswerBean.setSubject(tenth_question.getText().toString());
            fillAnswerBean.setAnswer(tenth_edit.getText().toString());
            fillAnswerList.add(fillAnswerBean);
        }
        // Required; the letter is read from isChecked, and C is the fallback once neither A nor B
        // is checked.
        if (eleventh_no_trip.isChecked() || eleventh_travel_to_work_place.isChecked() ||
                eleventh_not_go_to_work_or_residence.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(11);
            fillAnswerBean.setSubject(eleventh_question.getText().toString() +
                    "A." + eleventh_no_trip.getText() +
                    "B." + eleventh_travel_to_work_place.getText() +
                    "C." + eleventh_not_go_to_work_or_residence.getText());
            fillAnswerBean.setAnswer(eleventh_no_trip.isChecked() ? "A" :
                    eleventh_travel_to_work_place.isChecked() ? "B" : "C");
            fillAnswerList.add(fillAnswerBean);
        } else {
            c_2.i("你有未填选项，请填写必答题第11题");
            return false;
        }
        // Optional single choice; nothing is added when none of the three is checked.
        if (twelfth_train_passes.isChecked() || twelfth_transfer_flight.isChecked() ||
                twelfth_territory.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(12);
            fillAnswerBean.setSubject(twelfth_question.getText().toString() +
                    "A." + twelfth_train_passes.getText() +
                    "B." + twelfth_transfer_flight.getText() +
                    "C." + twelfth_territory.getText());
            fillAnswerBean.setAnswer(twelfth_train_passes.isChecked() ? "A" :
                    twelfth_transfer_flight.isChecked() ? "B" : "C");
            fillAnswerList.add(fillAnswerBean);
        }
        // Collects the letters of every ticked check box for the multi-select question 13.
        StringBuilder stringBuilder = new StringBuilder();
        if (thirteenth_train.isChecked() || thirteenth_aircraft.isChecked() ||
                thirteenth_automobile.isChecked() || thirteenth_ship.isChecked() ||
                thirteenth_other.isChecked()){
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(13);
            fillAnswerBean.setSubject(thirteenth_question.getText().toString() +
                    "A." + thirteenth_train.getText() +
                    "B." + thirteenth_aircraft.getText() +
                    "C." + thirteenth_automobile.getText() +
                    "D." + thirteenth_ship.getText() +
                    "E." + thirteenth_other.getText());
            // Letters are appended in a fixed A to E order whatever order the boxes were ticked
            // in; for example, ticking ship and then train gives "AD".
            if (thirteenth_train.isChecked()) {
                stringBuilder.append("A");
            }
            if (thirteenth_aircraft.isChecked()) {
                stringBuilder.append("B");
            }
            if (thirteenth_automobile.isChecked()) {
                stringBuilder.append("C");
            }
            if (thirteenth_ship.isChecked()) {
                stringBuilder.append("D");
            }
            if (thirteenth_other.isChecked()) {
                stringBuilder.append("E");
            }
            fillAnswerBean.setAnswer(stringBuilder.toString());
            fillAnswerList.add(fillAnswerBean);
        }
        // Optional free text for question 14, handled the same way as questions 6 to 10.
        if (fourteenth_edit.getText().toString() != null && !fourteenth_edit.getText().toString().equals("")) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(14);
            fillAnswerBean.setSubject(fourteenth_question.getText().toString());
            fillAnswerBean.setAnswer(fourteenth_edit.getText().toString());
            fillAnswerList.add(fillAnswerBean);
        }
        // Required; the answer is A only when fifteenthAnswer equals fifteenth_yes's label,
        // otherwise B.
        if (fifteenth_yes.isChecked() || fifteenth_no.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(15);
            fillAnswerBean.setSubject(fifteenth_question.getText().toString() +
                    "A." + fifteenth_yes.getText() + "B." + fifteenth_no.getText());
            String temp = fifteenthAnswer.equals(fifteenth_yes.getText()) ? "A" : "B";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        } else {
            c_2.i("你有未填选项，请填写必答题第15题");
            return false;
        }
        // Optional; the letter comes from the first checked option in A to E order.
        if (sixteenth_vacation.isChecked() || sixteenth_in_situ_isolation.isChecked() ||
                sixteenth_current_residence.isChecked() || sixteenth_residence_during_work.isChecked() ||
                sixteenth_train_tickets.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(16);
            fillAnswerBean.setSubject(sixteenth_question.getText().toString() +
                    "A." + sixteenth_vacation.getText() + "B." + sixteenth_in_situ_isolation.getText() +
                    "C." + sixteenth_current_residence.getText() + "D." + sixteenth_residence_during_work.getText() +
                    "E." + sixteenth_train_tickets.getText());
            String temp = sixteenth_vacation.isChecked() ? "A" :
                    sixteenth_in_situ_isolation.isChecked() ? "B" :
                            sixteenth_current_residence.isChecked() ? "C" :
                                    sixteenth_residence_during_work.isChecked() ? "D" : "E";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        }
        // Optional free text; this is the answer with id 17.
        if (seventeenth_edit.getText().toString() != null && !seventeenth_edit.getText().toString().equals("")) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(17);
            fillAnswerBean.setSubject(seventeenth_question.getText().toString());
            fillAnswerBean.setAnswer(seventeenth_edit.getText().toString());
            fillAnswerList.add(fillAnswerBean);
        }
        // Optional; these seventeenth_* options are stored under id 18, with seighteenth_question
        // as the subject.
        if (seventeenth_yes.isChecked() || seventeenth_overseas_office_party_a.isChecked() ||
                seventeenth_domestic_office_party_a.isChecked() || seventeenth_overseas_office.isChecked() ||
                seventeenth_domestic_office.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(18);
            fillAnswerBean.setSubject(seighteenth_question.getText().toString() +
                    "A." + seventeenth_yes.getText() + "B." + seventeenth_overseas_office_party_a.getText() +
                    "C." + seventeenth_domestic_office_party_a.getText() + "D." + seventeenth_overseas_office.getText() +
                    "E." + seventeenth_domestic_office.getText());
            String temp = seventeenth_yes.isChecked() ? "A" :
                    seventeenth_overseas_office_party_a.isChecked() ? "B" :
                            seventeenth_domestic_office_party_a.isChecked() ? "C" :
                                    seventeenth_overseas_office.isChecked() ? "D" : "E";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        }
        // Optional yes/no question with id 19, read directly from isChecked.
        if (nineteenth_yes.isChecked() || nineteenth_no.isChecked()) {
            FillAnswerBean fillAnswerBean = new FillAnswerBean();
            fillAnswerBean.setId(19);
            fillAnswerBean.setSubject(nineteenthQuestion.getText().toString() +
                    "A." + nineteenth_yes.getText() + "B." + nineteenth_no.getText());
            String temp = nineteenth_yes.isChecked() ? "A" : "B";
            fillAnswerBean.setAnswer(temp);
            fillAnswerList.add(fillAnswerBean);
        }
        // Reaching here means questions 1, 2, 4, 5, 11 and 15 were all answered; the list holds
        // their beans plus any optional ones, in ascending id order.
        return true;
    }

    /**
     * 检查定位权限
     */
    private void checkPermission() {
        // Both coarse and fine location must be granted before init runs from here.
        if (PermissionUtils.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            init();
        } else if (PermissionUtils.shouldRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // When a rationale is due, the dialog's button makes the request with code 500, and
            // the answer arrives in onRequestPermissionsResult.
            PermissionUtils.showRationale(this, getString(R.string.request_location_permission), getString(R.string.request_location_permission_for_auto_location), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(CheckInActivityReplace.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                }
            });
        } else {
            // Without a rationale the request goes out directly with the same code 500.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 500);
        }
    }

    /**
     * 地图定位（移动地图中央点到定位点）
     */
    private void doLocate(double latitude, double longitude, String detail) {
        // Shared end point of both location paths, the reverse-geocode result and a place picked
        // from the nearby list; it does not touch latitude or longitude, which callers set
        // beforehand.
        LatLng latLng = new LatLng(latitude, longitude);
        // Animates to zoom level 15.9 centred on the point.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.9f));
        locationMarker.setPosition(latLng);
        tvLocation.setText(detail);
        // This timestamp is the freshness gate for both submit paths; a submission more than
        // 180000 ms after it is refused.
        locateTime = System.currentTimeMillis();
    }

    /**
     * 经纬度反查地址详情
     */
    private void doSearch(LatLonPoint latLon) {
        // Asks for addresses within a 300 m radius of the point; the coordinate type is AMAP when
        // isAMapDataAvailable accepts the point and GPS otherwise. The result arrives
        // asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLon, 300f,
                CoordinateConverter.isAMapDataAvailable(latLon.getLatitude(), latLon.getLongitude()) ? GeocodeSearch.AMAP : GeocodeSearch.GPS);
        search.getFromLocationAsyn(query);
    }

    /**
     * 初始化定位监听
     */
    private void initLocationListener() {
        try {
            // A separate client held in mLocationClient, apart from locationClient, with its own
            // listener.
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (null != aMapLocation) {
                        //解析定位结果
                        if (aMapLocation.getErrorCode() == 0) {
                            Log.i("AMapLocationClient", "aMapLocation:" + aMapLocation.getPoiName() + " " + aMapLocation.getLongitude() + " " + aMapLocation.getLatitude());
                            //改变视角
                            LatLng latlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            // Zoom 15 with no tilt and no bearing; moveCamera jumps to it without
                            // animation.
                            CameraPosition target = new CameraPosition(latlng, 15, 0, 0);
                            CameraUpdate update = CameraUpdateFactory.newCameraPosition(target);
                            aMap.moveCamera(update);
                            LatLng markLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            com.amap.api.maps2d.model.MarkerOptions markerOption = new com.amap.api.maps2d.model.MarkerOptions();
                            markerOption.position(markLatlng).anchor(0.5f, 1.0f).visible(true).draggable(false);
                            markerOption.zIndex(0);
                            // The gps_point bitmap is also the icon init gives to locationMarker.
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.gps_point);
                            MyLocationStyle locationStyle = new MyLocationStyle();
                            locationStyle.myLocationType(1);
                            mapView.getMap().setMyLocationStyle(locationStyle);
                            locationStyle.myLocationIcon(bitmap);
                        } else {
                            //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                            Log.i("AMapLocationClient", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                        }
                    }
                }
            };
            mLocationClient.setLocationListener(mLocationListener);
            //启动定位
            if (!mLocationClient.isStarted()) {
                mLocationClient.startLocation();
            }
        } catch (Exception e) {
            // Any exception while creating or configuring this client is only logged, and the
            // activity carries on.
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }
    }

    /**
     * 状态栏适配
     */
    @SuppressLint("InlinedApi")
    private void miuiAdaption() {
        // All status bar work needs API 19 or higher; on older versions the window is left
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // OR-ing the flag in keeps every flag already set on the window attributes.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the status bar colour is set directly to the dark grey rgb(0x21,
                // 0x21, 0x21).
                getWindow().setStatusBarColor(Color.rgb(0x21, 0x21, 0x21));
            } else {
                String manufacturer = android.os.Build.MANUFACTURER;
                // On API 19 and 20 only, devices whose manufacturer string matches either name
                // case-insensitively get the translucent flag written back through setAttributes.
                if ("xiaomi".equalsIgnoreCase(manufacturer) || "redmi".equalsIgnoreCase(manufacturer)) {
                    Window window = getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    window.setAttributes(params);
                }
            }
        }
    }

    @Override
    public synchronized void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map after setLocationSource and setMyLocationEnabled in init, by the
        // three-minute timer and by the reset link. The passed listener is never used; fixes go to
        // this activity's onLocationChanged.
        try {
            // A running client makes this call do nothing, so a fresh position request happens
            // only after deactivate has nulled locationClient.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
                locationClient.setLocationListener(CheckInActivityReplace.this);
                AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
                // Asks for high-accuracy fixes that include address data.
                locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClientOption.setNeedAddress(true);
                if (!locationClient.isStarted()) {
                    locationClient.setLocationOption(locationClientOption);
                    locationClient.startLocation();
                }
            }
        } catch (Exception e) {
            // Failures are only logged, which leaves locationClient as it was when the exception
            // was thrown.
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }
    }

    @Override
    public synchronized void deactivate() {
        // Stops and destroys the client; nulling it afterwards is what lets the next activate
        // build a new one. Runs from onPause, onDestroy and after a nearby place is picked.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    public void init() {
        // The screen is set up only once; later calls return here.
        if (aMap != null) {
            return;
        }
        // Falls back to the stored company when the field is still unset.
        if (company == null) {
            company = PreferenceUtils.getInstance(CheckInActivityReplace.this).getCurrentCompany();
        }

        // 公司设置为仅签到时显示签到按钮，否则显示问卷
        if (company.getCompanyBasicConfig().getLocalReportMode() == LocalReportMode.SIGN) {
            this.btn = findViewById(R.id.btn_check_in);
            btn.setOnClickListener(this);
        } else {

            //提交答案按钮
            submissionBtn = findViewById(R.id.btn_submission);
            submissionBtn.setOnClickListener(this);

            firstQuestion = findViewById(R.id.first_question);

            // Only the first, second, fourth and fifteenth groups get this activity as their
            // change listener; the other questions are read back through isChecked.
            RadioGroup firstGroup = findViewById(R.id.first_group);
            firstGroup.setOnCheckedChangeListener(this);
            firstYes = findViewById(R.id.first_yes);
            firstNo = findViewById(R.id.first_no);

            secondQuestion = findViewById(R.id.second_question);

            RadioGroup secondGroup = findViewById(R.id.second_group);
            secondGroup.setOnCheckedChangeListener(this);
            second_healthy = findViewById(R.id.second_healthy);
            second_fever = findViewById(R.id.second_fever);
            second_cough = findViewById(R.id.second_cough);
            second_fever_and_cough = findViewById(R.id.second_fever_and_cough);
            second_other = findViewById(R.id.second_other);

            thirdQuestion = findViewById(R.id.third_question);

            third_no_visit = findViewById(R.id.third_no_visit);
            third_fever = findViewById(R.id.third_fever);
            third_cough = findViewById(R.id.third_cough);
            third_fever_and_cough = findViewById(R.id.third_fever_and_cough);
            third_other = findViewById(R.id.third_other);

            fourth_question = findViewById(R.id.fourth_question);

            RadioGroup fourthGroup = findViewById(R.id.fourth_group);
            fourthGroup.setOnCheckedChangeListener(this);
            fourth_not_closed = findViewById(R.id.fourth_not_closed);
            fourth_lockdown_city = findViewById(R.id.fourth_lockdown_city);
            fourth_feng_cun = findViewById(R.id.fourth_feng_cun);
            fourth_no_access = findViewById(R.id.fourth_no_access);
            fourth_conditional_access = findViewById(R.id.fourth_conditional_access);

            fifthQuestion = findViewById(R.id.fifth_question);

            fifth_no_or_expiration = findViewById(R.id.fifth_no_or_expiration);
            fifth_going_out_or_returning_home = findViewById(R.id.fifth_going_out_or_returning_home);
            fifth_government_or_medical = findViewById(R.id.fifth_government_or_medical);
            fifth_diagnosis = findViewById(R.id.fifth_diagnosis);

            sixth_question = findViewById(R.id.sixth_question);
            sixth_edit = findViewById(R.id.sixth_edit);

            seventh_question = findViewById(R.id.seventh_question);
            seventh_edit = findViewById(R.id.seventh_edit);

            eighth_question = findViewById(R.id.eighth_question);
            eighth_edit = findViewById(R.id.eighth_edit);

            ninth_question = findViewById(R.id.ninth_question);
            ninth_edit = findViewById(R.id.ninth_edit);

            tenth_question = findViewById(R.id.tenth_question);
            tenth_edit = findViewById(R.id.tenth_edit);

            eleventh_question = findViewById(R.id.eleventh_question);

            eleventh_no_trip = findViewById(R.id.eleventh_no_trip);
            eleventh_travel_to_work_place = findViewById(R.id.eleventh_travel_to_work_place);
            eleventh_not_go_to_work_or_residence = findViewById(R.id.eleventh_not_go_to_work_or_residence);

            twelfth_question = findViewById(R.id.twelfth_question);

            twelfth_train_passes = findViewById(R.id.twelfth_train_passes);
            twelfth_transfer_flight = findViewById(R.id.twelfth_transfer_flight);
            twelfth_territory = findViewById(R.id.twelfth_territory);

            thirteenth_question = findViewById(R.id.thirteenth_question);

            thirteenth_train = findViewById(R.id.thirteenth_train);
            thirteenth_aircraft = findViewById(R.id.thirteenth_aircraft);
            thirteenth_automobile = findViewById(R.id.thirteenth_automobile);
            thirteenth_ship = findViewById(R.id.thirteenth_ship);
            thirteenth_other = findViewById(R.id.thirteenth_other);

            fourteenth_question = findViewById(R.id.fourteenth_question);
            fourteenth_edit = findViewById(R.id.fourteenth_edit);


            fifteenth_question = findViewById(R.id.fifteenth_question);

            RadioGroup fifteenthGroup = findViewById(R.id.fifteenth_group);
            fifteenthGroup.setOnCheckedChangeListener(this);
            fifteenth_yes = findViewById(R.id.fifteenth_yes);
            fifteenth_no = findViewById(R.id.fifteenth_no);

            sixteenth_question = findViewById(R.id.sixteenth_question);

            sixteenth_vacation = findViewById(R.id.sixteenth_vacation);
            sixteenth_in_situ_isolation = findViewById(R.id.sixteenth_in_situ_isolation);
            sixteenth_current_residence = findViewById(R.id.sixteenth_current_residence);
            sixteenth_residence_during_work = findViewById(R.id.sixteenth_residence_during_work);
            sixteenth_train_tickets = findViewById(R.id.sixteenth_train_tickets);


            seventeenth_question = findViewById(R.id.seventeenth_question);
            seventeenth_edit = findViewById(R.id.seventeenth_edit);

            // The eighteenth_question view is kept in the field named seighteenth_question.
            seighteenth_question = findViewById(R.id.eighteenth_question);

            seventeenth_yes = findViewById(R.id.seventeenth_yes);
            seventeenth_overseas_office_party_a = findViewById(R.id.seventeenth_overseas_office_party_a);
            seventeenth_domestic_office_party_a = findViewById(R.id.seventeenth_domestic_office_party_a);
            seventeenth_overseas_office = findViewById(R.id.seventeenth_overseas_office);
            seventeenth_domestic_office = findViewById(R.id.seventeenth_domestic_office);


            nineteenthQuestion = findViewById(R.id.nineteenth_question);
            nineteenth_yes = findViewById(R.id.nineteenth_yes);
            nineteenth_no = findViewById(R.id.nineteenth_no);
        }


        // These views are bound in both modes, so both layouts must contain them.
        this.et = findViewById(R.id.et_check_in);
        this.tvCount = findViewById(R.id.tv_check_in_count);
        this.tvCompany = findViewById(R.id.tv_check_in_company);
        this.root = findViewById(R.id.layout_check_in);
        this.tvLocation = findViewById(R.id.tv_check_in_location);
        this.sv = findViewById(R.id.sv);

        // The report row opens the nearby-place picker, reset requests a new fix, and history
        // opens the past check-ins list.
        findViewById(R.id.layout_check_in_report).setOnClickListener(this);
        findViewById(R.id.tv_check_in_reset).setOnClickListener(this);
        findViewById(R.id.tv_check_in_history).setOnClickListener(this);

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the remark length against 45; for example, 12 characters give "12/45".
                int count = TextUtils.isEmpty(editable) ? 0 : editable.length();
                tvCount.setText(count + "/45");
            }
        });

        root.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, final int keyboardHeight) {
                // rest is how far the keyboard overlaps the space in sv below the map, clamped at
                // zero. Example: keyboard 800, sv bottom 1900, sv y 300 and map height 1000 leave
                // 600 px free, so rest is 200.
                final int rest = (int) Math.max(0, keyboardHeight - (sv.getBottom() - sv.getY() - mapView.getHeight()));
                Log.v("TAG", "isActive = " + isActive + " & keyboardHeight = " + keyboardHeight + " && " + sv.getY() + " && " + sv.getBottom() + " && height = " + mapView.getHeight() + " && rest = " + rest);
                // The counter is visible only while the keyboard is up.
                if (isActive) {
                    tvCount.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setVisibility(View.GONE);
                }
                // The scroll is posted 100 ms later, and when the keyboard closes rest is normally
                // 0, so the same call scrolls the layout back.
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        root.scrollTo(0, rest);
                    }
                }, 100);
            }
        });
        // Reads the company name from preferences again rather than from the company field.
        tvCompany.setText("当前公司：" + PreferenceUtils.getInstance(this).getCurrentCompany().getCompanyName());

        //初始化地图
        aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        // Registering this activity as LocationSource and then enabling my-location is what makes
        // the map call activate.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);
        aMap.setMyLocationEnabled(true);
        com.amap.api.maps2d.model.MarkerOptions options = new com.amap.api.maps2d.model.MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point)).draggable(false);
        locationMarker = aMap.addMarker(options);
        try {
            // GeocodeSearch may throw AMapException; the error is then only logged and search
            // remains null.
            search = new GeocodeSearch(this);
            search.setOnGeocodeSearchListener(this);
        } catch (com.amap.api.services.core.AMapException e) {
            Log.e("GeocodeSearch", "Error: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the nearby-place picker started from the report row, and 501 is the settings
        // screen opened after permission was denied.
        switch (requestCode) {
            case 233:
                if (resultCode == RESULT_OK) {
                    // The picked PoiItem replaces the shared coordinates and the label, and
                    // deactivate stops updates so a later fix does not overwrite the choice until
                    // activate runs again from reset or the timer.
                    PoiItem item = data.getParcelableExtra("delivery_entity");
                    latitude = item.getLatLonPoint().getLatitude();
                    longitude = item.getLatLonPoint().getLongitude();
                    doLocate(latitude, longitude, item.getSnippet() + item.getTitle());
                    deactivate();
                }
                break;
            case 501:
                // Coming back from the settings screen, a granted permission leads to init;
                // otherwise the screen closes after the message.
                if (PermissionUtils.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    init();
                } else {
                    c_2.i("没有定位权限，请授予权限后再使用");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The checked button's id selects which answer field to fill; ids are unique across the
        // four listened groups, so the group argument is not needed. The stored value is the
        // button's label text, later matched in checkAnswers.
        switch (i) {
            case R.id.first_yes:
                firstAnswer = firstYes.getText().toString();
                break;
            case R.id.first_no:
                firstAnswer = firstNo.getText().toString();
                break;

            case R.id.second_healthy:
                secondAnswer = second_healthy.getText().toString();
                break;
            case R.id.second_fever:
                secondAnswer = second_fever.getText().toString();
                break;
            case R.id.second_cough:
                secondAnswer = second_cough.getText().toString();
                break;
            case R.id.second_fever_and_cough:
                secondAnswer = second_fever_and_cough.getText().toString();
                break;
            case R.id.second_other:
                secondAnswer = second_other.getText().toString();
                break;

            case R.id.fourth_not_closed:
                fourthAnswer = fourth_not_closed.getText().toString();
                break;
            case R.id.fourth_lockdown_city:
                fourthAnswer = fourth_lockdown_city.getText().toString();
                break;
            case R.id.fourth_feng_cun:
                fourthAnswer = fourth_feng_cun.getText().toString();
                break;
            case R.id.fourth_no_access:
                fourthAnswer = fourth_no_access.getText().toString();
                break;
            case R.id.fourth_conditional_access:
                fourthAnswer = fourth_conditional_access.getText().toString();
                break;

            case R.id.fifteenth_yes:
                fifteenthAnswer = fifteenth_yes.getText().toString();
                break;
            case R.id.fifteenth_no:
                fifteenthAnswer = fifteenth_no.getText().toString();
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Returns early whenever RepeatedlyClickUtils.isNotFastClick returns false, so rapid taps
        // start no extra request or screen.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.layout_check_in_report:
                // The picker needs the POIs from a finished reverse geocode, so it opens only once
                // tvLocation has text.
                if (TextUtils.isEmpty(tvLocation.getText().toString())) {
                    c_2.i("定位未完成，请稍等");
                    break;
                }
                Intent intent = new Intent(this, CheckInNearbyActivity.class);
                // Sends items, the POI list from the latest reverse geocode; the chosen one comes
                // back to onActivityResult under 233.
                intent.putExtra("delivery_entity", items);
                startActivityForResult(intent, 233);
                break;
            case R.id.btn_submission:

                // 若作答完整，则向服务器传递数据，否则清空已收集的答案
                if (!checkAnswers()) {
                    fillAnswerList.clear();
                    break;
                }

                // 判定定位距离上次更新是否在3分钟内，若否，显示弹窗“正在刷新定位，请稍后签到”
                if (System.currentTimeMillis() - locateTime > 180000) {
                    c_2.i("正在刷新定位，请稍后签到");
                    break;
                }
                String location = tvLocation.getText().toString();

                //若定位为空，提示“定位未完成，请稍等”
                if (TextUtils.isEmpty(location)) {
                    c_2.i("定位未完成，请稍等");
                    break;
                }
                CheckIn checkIn = new CheckIn();

                // Company and staff ids come from the preferences copy, not the company field.
                Company company1 = PreferenceUtils.getInstance(CheckInActivityReplace.this).getCurrentCompany();
                checkIn.setCompanyId(company1.getCompanyId());

                //取用户所在位置的经纬度
                if (CoordinateConverter.isAMapDataAvailable(latitude, longitude)) {
                    double[] pf = GPSUtils.gcj02_To_Gps84(latitude, longitude);
                    checkIn.setLat(pf[0]);
                    checkIn.setLng(pf[1]);
                } else {
                    checkIn.setLat(latitude);
                    checkIn.setLng(longitude);
                }

                checkIn.setLocationName(location);
                //获取用户备注，若存在，则添加到签到信息，否则不添加
                if (!TextUtils.isEmpty(et.getText().toString())) {
                    checkIn.setRemark(et.getText().toString());
                }
                checkIn.setStaffId(company1.getStaff().getStaffId());
                // fillAnswerList is serialized with toJSONString, parsed back with parseArray and
                // serialized again, and that string becomes the remark, replacing any text set
                // from et just above.
                checkIn.setRemark(com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(fillAnswerList)).toJSONString());

                // Sends the CheckIn through the Retrofit StaffService and registers the
                // subscription in subscriptions; Schedulers.io() is given to the chain.
                subscriptions.add(NetUtils
                        .getInstance(this)
                        .getRetrofit()
                        .create(StaffService.class)
                        .checkIn(checkIn)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            protected void onFatalError(int code, String msg, JsonElement errors, String uuid) {
                                // After the base handling, the server message is passed on and the
                                // answer list cleared, so the next tap starts from an empty list.
                                super.onFatalError(code, msg, errors, uuid);

                                c_2.i("" + msg);

                                fillAnswerList.clear();

                            }

                            @Override
                            protected void onSuccess(@Nullable JsonElement data) {
                                // A successful submission closes the screen.
                                c_2.i("提交成功");
                                finish();
                            }
                        }));

                break;
            case R.id.tv_check_in_reset:
                // Does nothing while a client is still running, because activate only starts one
                // when locationClient is null.
                activate(null);
                break;
            case R.id.tv_check_in_history:
                startActivity(new Intent(CheckInActivityReplace.this, CheckInHistoryActivity.class));
                break;
            case R.id.btn_check_in://签到
                //若距离上次刷新位置大于3分钟，则显示弹窗：“正在刷新定位，请稍后签到”
                if (System.currentTimeMillis() - locateTime > 180000) {
                    c_2.i("正在刷新定位，请稍后签到");
                    break;
                }
                String address = tvLocation.getText().toString();
                //若定位为空，则提示“定位未完成，请稍等”
                if (TextUtils.isEmpty(address)) {
                    c_2.i("定位未完成，请稍等");
                    break;
                }
                CheckIn request = new CheckIn();
                if (company == null) {
                    company = PreferenceUtils.getInstance(CheckInActivityReplace.this).getCurrentCompany();
                }
                request.setCompanyId(company.getCompanyId());
                // Same coordinate conversion as the questionnaire path, applied to the shared
                // latitude and longitude.
                if (CoordinateConverter.isAMapDataAvailable(latitude, longitude)) {
                    double[] pf = GPSUtils.gcj02_To_Gps84(latitude, longitude);
                    request.setLat(pf[0]);
                    request.setLng(pf[1]);
                } else {
                    request.setLat(latitude);
                    request.setLng(longitude);
                }
                request.setLocationName(address);
                //获取用户备注，若存在，则添加到签到信息，否则不添加
                if (!TextUtils.isEmpty(et.getText().toString())) {
                    request.setRemark(et.getText().toString());
                }
                request.setStaffId(company.getStaff().getStaffId());
                // Only SIGN mode sends anything from this button; in any other mode the tap passes
                // these checks and sends nothing.
                if (company.getCompanyBasicConfig().getLocalReportMode() == LocalReportMode.SIGN) {
                    subscriptions.add(NetUtils.getInstance(CheckInActivityReplace.this).getRetrofit().create(StaffService.class).checkIn(request).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                            .subscribe(new NetHandleSubscriber(actionHandler, this) {
                                @Override
                                protected void onSuccess(@Nullable JsonElement data) {
                                    if (company.getCompanyBasicConfig().getLocalReportMode() == LocalReportMode.SIGN) {
                                        c_2.i("签到成功");
                                        finish();
                                    }
                                }
                            }));
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The company must be read before setContentView, because the mode picks which layout is
        // inflated.
        this.company = PreferenceUtils.getInstance(CheckInActivityReplace.this).getCurrentCompany();
        if (company.getCompanyBasicConfig().getLocalReportMode() == LocalReportMode.SIGN) {
            setContentView(R.layout.activity_check_sign);
        } else {
            setContentView(R.layout.activity_check_in);
        }

        miuiAdaption();

        //透明toolbar
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_check_in_back, null));

        //初始化地图
        mapView = findViewById(R.id.map_check_in);
        // Forwards savedInstanceState so the map can restore what onSaveInstanceState stored.
        mapView.onCreate(savedInstanceState);

        //检查定位权限
        checkPermission();
        //初始化定位服务
        initLocationListener();

        init();
        // First run after 3 minutes, then every 3 minutes; each run calls activate on the Timer's
        // own thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activate(null);
            }
        }, 3 * 60 * 1000, 3 * 60 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further activate calls, and deactivate then releases the
        // client.
        mapView.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        deactivate();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 counts as a fix; failures are logged and leave the previous location,
        // label and timestamp in place.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // These shared fields are what both submit paths send, so they change as soon as
                // the fix arrives, before the address label is updated.
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                doSearch(new LatLonPoint(latitude, longitude));
            } else {
                Log.v("TAG", "locate failed " + aMapLocation.getErrorCode() + " -+ " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop while paused; onResume does not call activate itself.
        mapView.onPause();
        deactivate();
    }

    /**
     * Coordinates of the last fix or picked place; both are 0.0 until one arrives.
     */
    private double latitude;
    private double longitude;
    /**
     * POIs near the last reverse-geocoded point; null until the first result, and passed as-is to
     * the nearby picker.
     */
    private ArrayList<PoiItem> items = null;

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only rCode 1000 is handled; any other code leaves tvLocation and items unchanged.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                items = new ArrayList<>(regeocodeResult.getRegeocodeAddress().getPois());
                // The coordinates are read back from the query's own point, so they are the ones
                // doSearch sent, and the label is the formatted address.
                doLocate(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),
                        regeocodeResult.getRegeocodeQuery().getPoint().getLongitude(),
                        regeocodeResult.getRegeocodeAddress().getFormatAddress());
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 500 is handled, and only the first grant result is examined.
        if (requestCode == 500) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                // On denial a settings dialog opens with request code 501; its button shows the
                // message and closes the screen, and a return from settings is handled in
                // onActivityResult.
                PermissionUtils.showSetting(this, getString(R.string.request_location_permission), getString(R.string.manul_offer_permission_for_auto_locate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        c_2.i("没有定位权限，请授予权限后再使用");
                        finish();
                    }
                }, 501);
            }
        }
    }

    //回到该页面重新获得焦点时执行该生命周期
    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle; no location request is made here.
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves map state into the same bundle that onCreate later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
