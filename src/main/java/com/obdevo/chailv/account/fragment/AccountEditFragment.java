/*
 * Supports editing one expense account. It fills the owner field from the account's first customer
 * or from the logged-in staff member. It loads the department's city packages and checks that the
 * chosen spending policy belongs to one of them. It computes allowance amounts from that policy
 * and the date range, and looks up exchange rates in an in-memory cache or from a remote service.
 * Results are written back into the shared account object and the money fields. Finishing returns
 * the account to the calling activity with a start_type code of 4 or 1, and posts an
 * AccountFinishEvent with the same code.
 *
 * Fills an expense-editing form from an Account and the company settings, and writes defaults back
 * into the account. initData reads the account, keeps only the input layouts that apply, chooses
 * which fields stay editable or locked, and stores dates, company id and the tax-deduct flag into
 * the account so they exist even if the user changes nothing. Whether a layout was visible before
 * the call decides whether it gets filled; when action is 2, a field with no value is hidden
 * instead. It then starts the matching policy query, builds the exceed-reason popup from the
 * current company, and appends attachments to the list shared with the attachment adapter.
 * initData dereferences account, company, every bound view and accountAttachmentAdapter, so all of
 * them must be assigned first.
 *
 * Prepares an expense account for the edit screen: it shows and prefills currency fields for hotel
 * entries, resolves the account's zone depth path, derives the tax rate and pre-tax total, and
 * loads train seat names. Every method reads or writes the shared account field, so that field
 * must be set before any of them runs. The depth path lookup loads zones on a new thread and posts
 * the matching back through actionHandler. initTaxData reads the depth path at once, so its result
 * depends on whether a path was already on the account or the lookup has finished.
 *
 * Binds the account-editing form for one expense entry. The form's widgets come from the
 * fragment's rootView, and the amount, currency and their layout come from the hosting
 * AccountCalculatorActivityReplace. initUi casts the host to that activity and reads the shared
 * amount and currency widgets from it, then looks up every travel, hotel, invoice, allowance,
 * rate, payment and attachment field by id. It fetches the current company from preferences and
 * uses the company's settings and the account's type to decide whether the attachment grid is
 * shown. The account and inEdit fields must already hold their values when initUi runs, because
 * both are read while it builds the form.
 *
 * Drives the edit-or-detail screen for one account record, where initUiAction wires listeners onto
 * views and state that must already be stored in the fields (account, company, the views,
 * accountAttachmentAdapter, currencyResultCache). The inEdit flag picks the behaviour. In edit
 * mode, touches on picker-style fields go to this fragment's onTouch, and text watchers keep the
 * derived amounts current along two chains: amount to second currency (via cached CurrencyResult)
 * to third currency (via company exchange rate), and amount × norm rate to norm sum, then × CNY
 * rate to CNY sum. In detail mode SimpleEatTouch swallows touches and field decoration is
 * stripped. Records tied to an invoice get their amount, currency, pay and date fields locked, and
 * attachment callbacks manage photos through the TakePhotoFragment2 base.
 *
 * Sets up an expense-account editing screen on top of a photo-taking fragment. The account's type
 * decides which input fields appear, and tappable suggestion lists fill the reason, hotel or
 * departure/arrival fields. A multi-currency block is shown only when the company has a stored
 * default exchange rate, and it is seeded with the account's own currency pair. isNormCurrency
 * converts the typed amount, first into the company standard currency and then into CNY, using the
 * rates typed in the rate fields. Other helpers fetch seat dictionary data from the server and
 * measure currency labels. initUiVisiblityByAccount needs account and every view field assigned
 * before it runs.
 *
 * Validates the expense-entry form and copies its values into the Account being edited, then
 * decides whether the entry may be saved. prepared(check) works through every input layout and
 * acts only on those that are currently visible. An empty required field makes the result false
 * and, when check is true, puts a blank error on its layout; a filled field writes its value onto
 * account. After the fields it derives the second and third currency amounts, the tax deduction
 * and pre-tax total, the attachment rule and the over-limit warning, then hands the account to
 * checkProxy. Several account setters are written by more than one field, so the order of the
 * blocks decides which value wins.
 *
 * Edits a single expense account inside a photo-capable fragment: it looks up the spending policy
 * for the account's type, owner and city package, fills the currency and allowance fields, and
 * lets the user pick the entry date. queryStaff loads the owner from the network and then calls
 * queryStaffAccountPolicy, which picks either an allowance policy list or a single policy. On
 * save, saveOrUpdateAccount chooses by action, account id and reimburseType between uploading a
 * new account with its attachments, returning the local object, fakeUpdateAccount and
 * updateAccount. The fields account, owner, accountPolicy, allowancePolicies and the view
 * references are shared by all of these methods, so the views must be bound before any query runs.
 *
 * Edits one expense account record inside a photo-taking fragment. initView reads the record and
 * its options from the fragment arguments, fills in missing converted currency fields, and then
 * builds the screen. The pay account picker lists company pay accounts from a per-company
 * preference cache, or from the network when that cache is empty, keeping only entries that are
 * both enabled and selectable; the chosen entry's package id and account number are written into
 * the shared account. trafficNoValidate may ask a remote service to check the traffic number, and
 * it reaches saveOrUpdateAccount only when that service answers rc 0. updateAccount uploads new
 * local photos as multipart parts together with the account JSON, then hands the server's copy
 * back to the calling activity and posts an event.
 *
 * Fragment for editing a single expense account record, built on a photo-taking base fragment. Its
 * main job is in onActivityResult: each picker screen's result, chosen by request code, writes a
 * staff member, city, traveller, price breakdown or policy into the shared `account` field and the
 * matching text fields. Some results also start city-package and policy lookups, which need the
 * account's company id. The back key first closes any open popup list, and only then resets the
 * record. The options menu shows or hides save and delete from `inEdit` and `action`; save checks
 * the form with prepared(true) before validating the traffic number.
 *
 * Turns touches on an expense form's input fields into pickers: date dialogs, popup lists anchored
 * under a field, and other screens started for a result. Every choice is written straight into the
 * shared account object and, for most fields, into the matching EditText as well, so the form text
 * and the record stay in step. Dialogs and popups held in fields are built on the first touch and
 * reused or toggled after that, while some lists are rebuilt on every touch. Each screen started
 * for a result is told which list to show through a start_type extra chosen from the account type,
 * and each answer comes back under its own request code.
 *
 * Turns photos returned from the camera or picker into local attachment entries and refreshes the
 * attachment list. takeSuccess walks each returned image and builds a FileRepertory marked as
 * local. It picks that entry's URL, adds it to fileRepertories, and notifies
 * accountAttachmentAdapter once at the end. For camera shots whose original path contains "sscl",
 * the URL is built from currentPhotoName. onViewStateRestored reloads that name from the saved
 * state under the key "currentPhotoName".
 */
package com.obdevo.chailv.account.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.d.g_2;
import com.bigkoo.pickerview.view.b_2;
import com.coder.zzq.smartshow.a.c_2;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.AccountActivityReplace;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.activity.ChooseAccountPolicyActivity;
import com.obdevo.chailv.account.activity.FlightAccountMoneyDetailInputActivity;
import com.obdevo.chailv.account.activity.TrainAccountMoneyDetailInputActivity;
import com.obdevo.chailv.account.adapter.AccountAttachmentAdapter;
import com.obdevo.chailv.account.adapter.AccountOptionAdapter;
import com.obdevo.chailv.account.adapter.ExceedReasonAdapter;
import com.obdevo.chailv.account.adapter.InvoiceMessageAdapter;
import com.obdevo.chailv.account.adapter.PayAccountAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.AccountFlightPriceDetail;
import com.obdevo.chailv.account.entity.AccountTrainPriceDetail;
import com.obdevo.chailv.account.entity.AccountsType;
import com.obdevo.chailv.account.entity.Currency;
import com.obdevo.chailv.account.entity.CurrencyResult;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.account.entity.InvoiceMessage;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.account.entity.StaffInfo;
import com.obdevo.chailv.account.entity.TrafficNoInfo;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.account.proxy.AccountProxy;
import com.obdevo.chailv.account.proxy.DefaultAccountProxy;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.CheckProxy;
import com.obdevo.chailv.booking.entity.SubsidyType;
import com.obdevo.chailv.booking.entity.TrainStation;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.company.city.CityPackage;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.ExceedReason;
import com.obdevo.chailv.company.entity.ExchangeRate;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.photo.PhotoViewActivity;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.activity.StaffListActivity;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.thirdPart.ThirdPartService;
import com.obdevo.chailv.travel.TravelService;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ImageUtil;
import com.obdevo.chailv.utils.MoneyUtils;
import com.obdevo.chailv.utils.PopMenuUtil;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.AllCapTransformationMethod;
import com.obdevo.chailv.view.DecimalDigitsInputFilter;
import com.obdevo.chailv.view.MoneyEditText;
import com.obdevo.chailv.view.PercentDoubeChangeListener;
import com.obdevo.chailv.view.adapter.CommonRoundAdapter;
import com.obdevo.chailv.view.adapter.RoundAdapter;
import com.obdevo.chailv.view.decoration.SpacingDecoration;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.TimeZone;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The methods below read account, accountPolicy and the view fields without null checks, so these
 * must be assigned before any of them runs.
 *
 * Description:编辑or详细Fragment
 *
 * Implements OnTouchListener so the departure and arrival fields can route their touches to this
 * fragment, and BackPressedHandler so it can take part in back-press handling.
 *
 * 费用信息填写
 *
 * Also serves as the screen's touch listener and back-press handler; the network calls report
 * through actionHandler and register their results in subscriptions.
 *
 * rootView, actionHandler, gson and subscriptions used below come from TakePhotoFragment2; every
 * network Subscription made here is added to subscriptions.
 *
 * Handles touch events on the form's input fields, opening date pickers, popup selection lists
 * and the detail screens.
 */
public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    // 编辑or详细
    /**
     * inEdit decides whether the main amount and etMoney2 can be typed into; initData sets
     * personalMode to true when no current company is stored in preferences.
     *
     * Read once, when the attachment adapter is built in initUi; changing it afterwards does not
     * reach that adapter.
     *
     * 是否可以编辑
     *
     * When false, both save and delete are hidden whenever the menu is prepared.
     *
     * Only while this is true, and only for account types 10 or 11, does touching the sum field
     * open a detail input screen.
     */
    private boolean inEdit;
    /**
     * When true, an empty allowance type no longer blocks saving.
     */
    private boolean personalMode;

    /**
     * 类型
     *
     * When nonzero and the account is neither new nor unsaved, saveOrUpdateAccount hands the
     * account straight back to the caller without any request.
     */
    private int reimburseType;

    /**
     * Public, and set in initUi from the host activity's own field rather than from this
     * fragment's layout.
     *
     * Public, unlike the other layouts; it is made visible together with the currency field at the
     * start of initUiVisiblityByAccount.
     */
    public TextInputLayout til;

    /**
     * 附件
     *
     * Shared with accountAttachmentAdapter. initData appends the account's attachments to it and
     * then notifies the adapter.
     *
     * Starts as an empty list, so the adapter built in initUi is never handed null.
     *
     * Attachment list: delete removes by adapter position, its size is subtracted from the gallery
     * pick limit, and items are handed to PhotoViewActivity as Serializable.
     *
     * Attachments for this entry. An empty list fails the company's must-attach rule near the end
     * of prepared.
     *
     * Attachments of the account; in saveAccount, entries with isLocalFile() are uploaded as
     * multipart parts and the rest stay on the account as already-stored files.
     *
     * Photos attached to the account; entries flagged as local files are uploaded as parts, and
     * the rest are kept in the account's own list.
     *
     * Backs the attachment list; takeSuccess only appends to it and never clears it, so repeated
     * picks accumulate.
     */
    private ArrayList<FileRepertory> fileRepertories = new ArrayList<>();

    /**
     * Null when preferences hold no current company; initUi then hides attachments and passes a
     * limit of 0.
     *
     * Only used for the attachment limit when picking from the gallery; when null, the limit is
     * taken as 0.
     *
     * Read in the policy-result branch for the subsidy-promise flag, where it is dereferenced
     * without a null check, so it must be set before a policy result arrives.
     */
    private Company company;
    /**
     * When its isAuthBoss is true, prepared accepts the entry even if checkProxy reports an error;
     * null gives no such override.
     *
     * Staff the account belongs to; when null, an empty string is passed as the reimburse policy
     * id in every policy query.
     */
    private Staff owner;
    /**
     * Set to the current time in milliseconds plus ".jpg" just before a camera capture, naming the
     * file under the external storage "/sscl/" folder.
     *
     * Written into the saved instance state under the key "currentPhotoName"; it starts as an
     * empty string.
     */
    private String currentPhotoName = "";

    /**
     * Source amount for every derived money field; its watcher recomputes etMoney2,
     * etNormCurrencySum and etCNYCurrencySum on each change.
     *
     * Source of the entered amount that isNormCurrency multiplies by the typed rates.
     *
     * Source of the base amount. prepared copies getMoney into account before anything else, so
     * the zero-amount rule and all currency math use it.
     *
     * Main amount input; getMoney() supplies the sum stored by resetAccountData and the base
     * amount converted in setCurrency.
     */
    private MoneyEditText moneyEditText;
    /**
     * etCurrency2/etMoney2 and etCurrency3/etMoney3 form the second and third currency chain:
     * etMoney2 is filled from the amount, and its own watcher fills etMoney3.
     */
    private EditText etCity, etHotelCity, etDate, etEndDate, etArrive, etPay, etPayAccount, etInvoiceType, etInvoiceTax, etTravelInformation, etTravelType,
            etStartDate, etOwner, etDept, etOil, etMile, etRoad, etCompanyCar, etSeats, etReason, etHotelName, etRemark, etAllowanceType,
            etAllowanceName, et_train_ticket, etMoney2, etMoney3, etCurrency, etCurrency2, etCurrency3, etCNYCurrencyRate, etCNYCurrencySum, etNormRate, etNormCurrencySum, etRateDate;
    /**
     * tilNormRate and tilCNYCurrencyRate visibility gates whether the amount watcher recomputes
     * the matching sums; the sum layouts' hints prefix the "cannot edit" toasts.
     */
    private TextInputLayout tilCity, tilHotelCity, tilDate, tilEndDate, tilArrive, tilPay, tilPayAccount, tilInvoiceType, tilInvoiceTax, tilTravelInformation, tilTravelType,
            tilStartDate, tilOwner, tilDept, tilOil, tilMile, tilRoad, tilCompanyCar, tilSeats, tilReason, tilHotelName, tilRemark, tilAllowanceType,
            tilAllowanceName, layout_train_ticket, tilMoney2, tilMoney3, tilCurrency2, tilCurrency3, tilCNYCurrencyRate, tilCNYCurrencySum, tilNormRate, tilNormCurrencySum, tilRateDate;
    /**
     * All three lists are hidden in detail mode.
     */
    private RecyclerView recyclerViewTraffic, recyclerViewHotel, recyclerViewReason;
    private RecyclerView rv_account_attachment;
    private AccountOptionAdapter reasonAdapter, trafficAdapter, hotelAdapter;
    /**
     * Supplies the chosen exceed reason; getSelected returning RecyclerView.NO_POSITION means
     * nothing is chosen.
     */
    private ExceedReasonAdapter exceedReasonAdapter;

    private FloatingActionButton floatingActionButton;

    private TextInputLayout tilExceed;
    /**
     * In edit mode its right-hand icon shows the clear drawable while it has text and the
     * drop-down drawable while it is empty.
     */
    private EditText etExceed;

    /**
     * When layoutAllowanceCommitment is visible, an unchecked box blocks saving and turns
     * tvAllowanceCommitment red whatever check is.
     */
    private CheckBox cbAllowanceCommitment;
    private TextView tvAllowanceCommitment;
    private LinearLayout layoutAllowanceCommitment;
    private View layout_account_attachment;
    private InvoiceMessageAdapter invoiceMessageAdapter;
    private RadioButton cb_tax_deduct_yes, cb_tax_deduct_no;
    /**
     * Tax deduct yes/no choice; clickability is switched by tax rate, detail mode and invoice
     * linkage below.
     *
     * One radio group shared by several account types; its label text is set per type through
     * tv_tax_deduct_txt.
     */
    private RadioGroup layout_tax_deduct;
    private TextView tv_tax_deduct_txt;
    //添加照片
    private AccountAttachmentAdapter accountAttachmentAdapter;

    /**
     * 城市列表
     *
     * Zone list filled by initOrderAccountDepthPath; it is created only when null and appended to
     * without clearing, so each call adds every page again.
     */
    private ArrayList<StateZone> stateZones;

    /**
     * 城市包
     *
     * Passed as the third filter to both cache policy queries, together with the account type and
     * the owner's policy id.
     *
     * These four values are packed into a SubsidyType and posted as a sticky event when the
     * allowance type screen opens.
     */
    private String cityPackageId;
    /**
     * Filled by getCityPackageQueryOfDepthPath for one department path; when it is null or empty,
     * checkAccountPolicy skips its check and accepts the policy.
     */
    private ArrayList<CityPackage> cityPackages;

    /**
     * 费控
     *
     * When non-null, initHotelInternational builds its hints from this policy's currency and
     * leaves the rate and sum fields unfilled; when null, it falls back to the account's own
     * currencies and values.
     *
     * Policy applied to this entry. When set, prepared stamps its id on the account, may copy its
     * allowance type, and uses it for the over-limit test and checkWith.
     *
     * 额度标准
     *
     * Policy currently applied to the record; null means none is loaded. It is compared with a
     * picked staff member's reimburse policy id and with a freshly picked policy to decide whether
     * anything must change.
     *
     * When non-null, a picked start or end date must pass checkWorkDay against it before it is
     * saved, and its currency feeds the rate hints.
     */
    private AccountPolicy accountPolicy;

    /**
     * 公务事由
     */
    private BusinessPurposes businessPurpose;

    /**
     * 模式
     *
     * Compared with 2 throughout initData: when it equals 2, an optional field whose account value
     * is empty is hidden rather than left blank.
     *
     * 动作
     * 0，或 1 且账目id为空时保存账目
     * -1 时走 fakeUpdateAccount
     *
     * Taken from the start_type argument, defaulting to 0; a value of 2 turns inEdit off.
     *
     * Chooses the menu layout, and picks the delete path: -1 goes to fakeDeleteAccount, any other
     * value to deleteAccount.
     */
    private int action;

    /**
     * 账单
     *
     * The entry being edited; the depth path lookup and initTaxData write their results back into
     * it, so it must be non-null before they run.
     *
     * Entry being edited; initUi reads its type only when the company allows attachments, so it
     * must be non-null by then in that case.
     *
     * Read throughout initUiAction for type, tax rate, tax deduct, invoice ids and company id, so
     * it must be set before that method runs.
     *
     * The entity being edited. prepared reads and overwrites many of its fields on every call, so
     * it must be set before validation runs.
     *
     * 账目详情
     *
     * The record being edited; pay account picks write into it, and updateAccount replaces it with
     * the server's returned copy.
     *
     * The record every result handler and menu action changes; it must be non-null before any of
     * them run.
     *
     * Record being edited. Almost every branch reads its type or writes a choice directly into it,
     * so it must be set before any touch arrives.
     */
    private Account account;

    /**
     * 交通
     *
     * Filled by prepared for type 11 entries and passed to trafficNoValidate when the over-limit
     * dialog is confirmed. It must be non-null once a complete type 11 entry reaches prepared.
     *
     * A fresh instance is made in initView on every view creation.
     *
     * Handed to trafficNoValidate when the user saves.
     */
    private TrafficNoInfo trafficNoInfo;

    private DatePickerDialog startDataDialog, endDataDialog;
    private DatePickerDialog dateDialog;
    private DatePickerDialog rateDateDialog;

    /**
     * 日期控件
     */
    private b_2 timeDateDialog;

    private ListPopupWindow seatWindow;
    /**
     * Popup lists that onBackHandle checks in a fixed order; a null window counts as not showing.
     */
    private ListPopupWindow exceedWindow;

    private ListPopupWindow travelWindow;
    private ListPopupWindow invoiceTypeWindow;
    private ListPopupWindow payWindow;
    private ListPopupWindow currencyWindow;
    /**
     * Rebuilt on each call to showPayAccountWindow, so listeners always refer to the current
     * adapter.
     */
    private ListPopupWindow payAccountWindow;


    /**
     * 补助费控列表
     *
     * 当前可选的额度标准
     */
    private ArrayList<AccountPolicy> allowancePolicies;

    /**
     * 关联的出行人
     *
     * Null sends owner picking to the plain staff list under request 203. Otherwise the travellers
     * and the account go along under request 227.
     */
    private ArrayList<Traveller> travellers = null;

    /**
     * Runs the final rule check; prepared compares its result against
     * CheckProxy.Companion.getERROR().
     */
    private AccountProxy checkProxy = new DefaultAccountProxy();

    private View layoutCurrency;
    //是否有多币种
    /**
     * hasMultiCurrency decides whether the second and third currency and amount fields are filled
     * from the account; isNormCurrency has no use in initData.
     *
     * When true, the second and third currencies and amounts come from etCurrency2/3 and
     * etMoney2/3. When false, all three equal the base amount at rate 1.
     */
    private boolean hasMultiCurrency = false;
    //输入币种是否为公司标准币
    /**
     * When true and no norm rate is entered, the amount itself counts as the norm sum, so CNY sum
     * = amount × CNY rate.
     *
     * When true, the type 16 rate and normalized-sum fields may stay empty without blocking
     * saving.
     */
    private boolean isNormCurrency = false;
    //是否是人民币
    /**
     * When true and the currency field reads exactly "CNY", the CNY sum is the amount unchanged
     * and the CNY rate is ignored.
     */
    private boolean isCNYCurrency = false;
    //货币汇率缓存CurrencyResult集合
    //存储能获取到汇率的币种汇总
    /**
     * Exchange rates fetched so far. getCacheCurrency scans it for an exact from/to pair, and
     * changeCurrency adds every result it reads from a successful reply.
     */
    private HashSet<CurrencyResult> currencyResultCache;
    /**
     * When it has entries, its first entry becomes the default seat text for account type 11 if
     * the account has no audit info.
     *
     * Seat names added by initTrainSeatData in JSON array order; each call appends again without
     * clearing.
     *
     * Seat names offered for account type 11. They are used only when the list is non-empty;
     * otherwise the train_seats resource is shown.
     */
    private List<String> pairList = new ArrayList<>();

    /**
     * Filled by the response handler in invoiceRelevantData, parsed from JSON as a list of
     * InvoiceMessage.
     *
     * Loaded on the first invoice-type touch and kept after that. It stays null while the account
     * is null or its type is 0.
     */
    private ArrayList<InvoiceMessage> invoiceMessageList;


    /**
     * 自动计算补助报销金额
     */
    private void autoCountAllowanceMoney() {
        // Only allowance account types are priced here; for any other type the account and the
        // money fields are left untouched.
        if (!AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            return;
        }
        // Without a policy there is nothing to price, so the current amounts stay as they are.
        if (accountPolicy == null) {
            return;
        }
        String unitType = accountPolicy.getUnitType();
        // unitType must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (unitType) {
            // A one-off allowance takes the policy value as it is, whatever the date range.
            case "ONCE":
                account.setAccountsSumMoney(accountPolicy.getValue());
                break;
            // Any other unit is charged per calendar day. For example, a value of 100 over a range
            // for which getCalendarDay returns 3 gives 300.
            default:
                long start;
                // A date stored on the account is preferred and read with Long.valueOf; the text
                // field is parsed only when the account has no stored date. The same rule applies
                // to the end date.
                if (TextUtils.isEmpty(account.getAccountsStartData())) {
                    start = DateUtils.getShortTime(etStartDate.getText().toString());
                } else {
                    start = Long.valueOf(account.getAccountsStartData());
                }
                long end;
                if (TextUtils.isEmpty(account.getAccountsEndData())) {
                    end = DateUtils.getShortTime(etEndDate.getText().toString());
                } else {
                    end = Long.valueOf(account.getAccountsEndData());
                }
                // When end is before start, the sum keeps its previous value instead of being
                // recomputed.
                if (end >= start) {
                    int length = DateUtils.getCalendarDay(start, end);
                    account.setAccountsSumMoney(CurrencyUtils.multiply(length, accountPolicy.getValue()));
                }
                break;
        }
        // A null or zero maxStandard means no cap. Otherwise a sum above the cap is shown as the
        // cap, so a computed 300 with a cap of 200 displays 200 in moneyEditText.
        if (accountPolicy.getMaxStandard() != null && 0 != accountPolicy.getMaxStandard() && account.getAccountsSumMoney() > accountPolicy.getMaxStandard()) {
            account.setAccountsSumMoney(accountPolicy.getMaxStandard().doubleValue());
            moneyEditText.setText(AccountUtils.INSTANCE.getFormatMoney(accountPolicy.getMaxStandard()));
        } else {
            moneyEditText.setText(AccountUtils.INSTANCE.getFormatMoney(account.getAccountsSumMoney()));
        }
        // The second and third amounts are chained from the account's sum, each passed through
        // CurrencyUtils.multiply: money2 = sum × exchangeRate, then money3 = money2 ×
        // exchangeRate2. For example, 300 × 0.5 = 150, and 150 × 2 = 300.
        account.setAccountsSumMoney2(CurrencyUtils.multiply(account.getAccountsSumMoney() * account.getExchangeRate()));
        etMoney2.setText(AccountUtils.INSTANCE.getFormatMoney(account.getAccountsSumMoney2()));
        account.setAccountsSumMoney3(CurrencyUtils.multiply(account.getAccountsSumMoney2() * account.getExchangeRate2()));
        etMoney3.setText(AccountUtils.INSTANCE.getFormatMoney(account.getAccountsSumMoney3()));
    }


    /**
     * 查询汇率: 同币种为1, 否则先查缓存, 再联网查询
     */
    private void changeCurrency(final String f, final String t) {
        // If either currency code is missing, no lookup is made and no rate changes.
        if (TextUtils.isEmpty(f) || TextUtils.isEmpty(t)) {
            return;
        }

        // The cache is scanned before the equality test, so a same-currency pair is scanned too,
        // but the cached entry is used only when f and t differ.
        CurrencyResult resultCache = getCacheCurrency(f, t);

        if (f.equals(t)) {
            setCurrency("1", f, t);
        } else if (resultCache != null) {
            setCurrency(resultCache.getExchange(), f, t);
        } else {
            // On a cache miss, the rate for the two codes is requested from ThirdPartService. The
            // subscription is added to subscriptions together with the fragment's other requests.
            Subscription subscription = NetUtils.getInstance(getActivity()).getRetrofit().create(ThirdPartService.class).getCurrency("YOUR_CURRENCY_API_KEY", f, t).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber(getActivity(), actionHandler) {

                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    // An error_code of 0 means success. Any other value shows the reply's reason
                    // text in a toast and leaves the rate unchanged.
                    int error = jsonObject.get("error_code").getAsInt();
                    if (error == 0) {
                        // Each result is cached as the loop goes, but the loop stops at the first
                        // one whose from-currency equals f. That entry's rate is applied, and any
                        // entries after it are neither cached nor applied.
                        ArrayList<CurrencyResult> list = gson.fromJson(jsonObject.get("result"), new TypeToken<ArrayList<CurrencyResult>>() {
                        }.getType());
                        for (CurrencyResult result : list) {
                            if (currencyResultCache != null) {
                                currencyResultCache.add(result);
                            }
                            if (f.equals(result.getCurrencyF())) {
                                setCurrency(result.getExchange(), f, t);
                                break;
                            }
                        }
                    } else {
                        String reason = jsonObject.get("reason").getAsString();
                        Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            subscriptions.add(subscription);
        }
    }

    /**
     * 检查当前费控是否属于对应账单类型的城市包
     */
    private boolean checkAccountPolicy() {
        // With no city packages loaded, the policy is accepted.
        if (!CommonUtils.INSTANCE.isListEmpty(cityPackages)) {
            // Collects the ids of packages that list the policy's account type. A package listing
            // the type more than once is added once per match, which does not change the contains
            // test below.
            List<String> cityList = new ArrayList<>(7);
            for (CityPackage cp : cityPackages) {
                if (accountPolicy != null && !TextUtils.isEmpty(cp.getCityPackageId()) && (cp.getAccountTypes() != null)) {
                    for (int type : cp.getAccountTypes()) {
                        if (type == (accountPolicy.getAccountsType())) {
                            cityList.add(cp.getCityPackageId());
                        }
                    }
                }
            }
            // A null policy passes. Otherwise the policy must name one of the collected packages:
            // with package A for type 1801 and B for 1802, a 1801 policy pointing at B fails.
            if (accountPolicy != null && !cityList.contains(accountPolicy.getCityPackageId())) {
                return false;
            }
        }
        // Reached when there are no packages, no policy, or a matching package.
        return true;
    }

    /**
     * Returns true while either date field is still empty, so the work-day rule applies only once
     * both fields are filled. The counts below still use the start and target arguments.
     */
    private boolean checkWorkDay(AccountPolicy accountPolicy, long start, long target) {
        if (TextUtils.isEmpty(etStartDate.getText().toString()) || TextUtils.isEmpty(etEndDate.getText().toString())) {
            return true;
        }

        // Both counts come from CacheDB for the same range. Comparing them shows whether the range
        // contains non-work days or any work days.
        int dayBetween = CacheDB.getInstance(getActivity()).getBetweenDays(start, target);
        int workDays = CacheDB.getInstance(getActivity()).getWorkDays(start, target);

        //非工作日 选择工作日补助
        if (1 == accountPolicy.getApplyState() && workDays < dayBetween) {
            // applyState 1 requires every day to be a work day. For example, 5 days between with 4
            // work days fails.
            Toast.makeText(getActivity(), "非工作日不能选择该补助", Toast.LENGTH_SHORT).show();
            return false;
            //工作日选择非工作日
        } else if (2 == accountPolicy.getApplyState() && workDays > 0) {
            // applyState 2 requires that there are no work days at all.
            Toast.makeText(getActivity(), "工作日不能选择该补助", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Any other applyState, or a range that meets its rule, passes.
        return true;
    }

    /**
     * Sends a delete request for the account's id. Success returns the account to the activity
     * with start_type 4 and closes it.
     */
    private void deleteAccount() {
        Subscription subscription = NetUtils.getInstance(getActivity())
                .getRetrofit()
                .create(AccountService.class)
                .delete(account.getAccountsId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_deleting);
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement content) {
                        // Code 2007 means the server has no such account. Message 1001 is sent to
                        // actionHandler and a not-found toast is shown; every other code gets the
                        // default handling.
                        if (code == 2007) {
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(getActivity(), R.string.account_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(code, msg, content);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        // setResult must come before finish so the caller receives the intent. The
                        // event is posted afterwards for any other subscribers.
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", account);
                        intent.putExtra("start_type", 4);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        EventBus.getDefault().post(new AccountFinishEvent(account, 4));
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Does the same result, finish and event steps as a successful delete, but without any network
     * request.
     */
    @Deprecated
    private void fakeDeleteAccount() {
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", account);
        intent.putExtra("start_type", 4);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        EventBus.getDefault().post(new AccountFinishEvent(account, 4));
    }

    /**
     * Returns the account with start_type 1 and posts an AccountFinishEvent with code 1, without
     * contacting the server.
     */
    private void fakeUpdateAccount() {
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", account);
        intent.putExtra("start_type", 1);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        EventBus.getDefault().post(new AccountFinishEvent(account, 1));
    }

    /**
     * Scans the cache in order and returns the first entry whose from and to codes both match
     * exactly. Returns null when the cache is null or empty, or has no match.
     */
    private CurrencyResult getCacheCurrency(String f, String t) {
        if (currencyResultCache != null && currencyResultCache.size() > 0) {
            for (CurrencyResult result : currencyResultCache) {
                if (result.getCurrencyF().equals(f) && result.getCurrencyT().equals(t)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Sets cityPackageId and cityPackages from CacheDB for the account's company and account type
     * under the given department path.
     */
    private void getCityPackageQueryOfDepthPath(String depthPath) {
        //按部门查询对应账单类型的城市包
        cityPackageId = CacheDB.getInstance(getActivity())
                .queryCityPackageIdByCompanyIdAndAccountTypeAndDepthPath(account.getCompanyId(), account.getAccountsType(), depthPath);

        //按部门查询城市包列表
        cityPackages = (ArrayList<CityPackage>) CacheDB.getInstance(getActivity()).queryCityPackageByCompanyIdAndDepthPath(account.getCompanyId(), depthPath);


        //没有查到时按部门取分类城市包
        if (TextUtils.isEmpty(cityPackageId)) {
            // Falls back to CityDBHelper's category package for the path when the company lookup
            // returned an empty id. cityPackages is not refilled here.
            cityPackageId = CityDBHelper.getInstance(getActivity()).getCategoryCityPackageIdByDepthPath(depthPath);
        }
    }

    /**
     * 按补助类型显示补助承诺提示
     */
    private void infoAllowanceCommitment(int accountTypes, String name) {
        // Types 1801 and 1802 show the commitment row with text for that type; every other type
        // hides the row.
        switch (accountTypes) {
            case 1801:
                layoutAllowanceCommitment.setVisibility(View.VISIBLE);
                // name must not be null here. A name containing 包干 selects the
                // meal-and-accommodation text, and any other name selects the accommodation-only
                // text.
                if (name.contains("包干")) {
                    tvAllowanceCommitment.setText(getString(R.string.subsidy_promise_offer__meal_accommodation));
                } else {
                    tvAllowanceCommitment.setText(getString(R.string.subsidy_promise_offer_accommodation));
                }
                break;
            case 1802:
                layoutAllowanceCommitment.setVisibility(View.VISIBLE);
                tvAllowanceCommitment.setText(getString(R.string.subsidy_promise_offer_car));
                break;
            default:
                layoutAllowanceCommitment.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化账单关联的出行人
     */
    private void initAccountOwner() {

        // Only the first customer in the list decides the owner; any later entries are ignored
        // here.
        Customer customer = null;
        if (!CommonUtils.INSTANCE.isListEmpty(account.getCustomerList())) {
            customer = account.getCustomerList().get(0);
        }

        // localStaff comes from the current company stored in preferences and is dereferenced in
        // most of the branches below.
        Staff localStaff = PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff();
        //关联的员工
        if (customer != null) {
            //关联的出行人是临时联系人
            if (customer.isException()) {
                // For a temporary contact, the traveller's name is shown, but the staff id and the
                // policy lookup both use the logged-in staff member.
                Traveller traveller = customer.getTraveller();
                etOwner.setText(traveller.getName());
                account.setStaffId(localStaff.getStaffId());
                queryStaffAccountPolicy(localStaff);

                //关联的是其他员工
            } else if (!customer.getStaffId().equals(localStaff.getStaffId())) {
                // A different employee is resolved through queryStaff using the account's own
                // staffId.
                queryStaff(account.getStaffId());


                //关联的出行人是自己
            } else {
                // The traveller is the logged-in user, so the name, the staff id and the policy
                // all come from localStaff.
                etOwner.setText(localStaff.getStaffUserName());
                account.setStaffId(localStaff.getStaffId());
                queryStaffAccountPolicy(localStaff);
            }

            //没有关联联系人
        } else {

            //直接填充出行人作为关联出行人
            if (TextUtils.isEmpty(account.getStaffId())) {
                // With no customer and no staff id, the logged-in staff member becomes the staff
                // id. AccountUtils.setCustomer also records them as the account's customer.
                account.setStaffId(localStaff.getStaffId());
                etOwner.setText(localStaff.getStaffUserName());
                AccountUtils.INSTANCE.setCustomer(account, localStaff);
                queryStaffAccountPolicy(localStaff);

                //已有关联员工
            } else {

                //关联差旅单
                if (!TextUtils.isEmpty(account.getOid()) && localStaff != null) {
                    // When oid is set, the logged-in staff member's name and policy are used even
                    // if the stored staffId belongs to someone else.
                    etOwner.setText(localStaff.getStaffUserName());
                    queryStaffAccountPolicy(localStaff);

                } else {
                    // Otherwise the stored staffId is looked up through queryStaff to fill the
                    // owner.
                    queryStaff(account.getStaffId());
                }
            }
        }
    }

    /**
     * Set on fields that must stay visible but not respond to taps. It replaces any touch listener
     * the field had before.
     */
    private class SimpleEatTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true means no other handler, focus change or click ever receives the
            // gesture.
            return true;  // 消费触摸事件
        }
    }

    /**
     * Work runs in a fixed order: invoice fields, amount editability, company id, dates,
     * type-specific fields, type 16 tax and currency, company-dependent parts, locking for
     * accounts with an oid, policy queries, tax radios, then attachments. Later steps can override
     * earlier ones, for example the oid block disables fields that were enabled above.
     */
    private void initData() {
        // && binds tighter than ||, so types 11, 14 and 16 always show the invoice type, while
        // types 10 and 13 show it only for non-corporate accounts. For example, a corporate
        // type-13 account skips this block and a corporate type-16 account enters it.
        if (!this.account.isCorpAccounts() && (this.account.getAccountsType() == 10 || this.account.getAccountsType() == 13) || this.account.getAccountsType() == 16 || this.account.getAccountsType() == 11 || this.account.getAccountsType() == 14) {
            tilInvoiceType.setVisibility(View.VISIBLE);
            invoiceRelevantData(AccountUtils.INSTANCE.getAccountDictType(this.account.getAccountsType()));
            if (!TextUtils.isEmpty(this.account.getInvoiceType())) {
                etInvoiceType.setText(this.account.getInvoiceType());
                if (this.account.getAccountsType() == 10) {
                    // The two literals select between hiding the tax field and showing it with the
                    // stored rate. Any other invoice type for type 10 leaves the tax field's
                    // visibility as it was.
                    if (this.account.getInvoiceType().equals("机票行程单")) {
                        tilInvoiceTax.setVisibility(View.GONE);
                    } else if (this.account.getInvoiceType().equals("航空电子发票")) {
                        tilInvoiceTax.setVisibility(View.VISIBLE);
                        // The rate is a fraction and is shown as a whole percent. The int cast
                        // drops decimals, so 0.25 becomes 25% and 0.065 becomes 6%. The same
                        // conversion is repeated wherever etInvoiceTax is set below.
                        int tax = (int) (this.account.getTaxRate() * 100.0);
                        etInvoiceTax.setText(tax + "%");
                    }
                } else if (this.account.getAccountsType() == 13) {
                    if (this.account.getInvoiceType().equals("出租车发票") || this.account.getInvoiceType().equals("客运汽车")) {
                        tilInvoiceTax.setVisibility(View.GONE);
                    }
                } else if (this.account.getAccountsType() == 16) {
                    tilInvoiceTax.setVisibility(View.VISIBLE);
                    int tax = (int) (this.account.getTaxRate() * 100.0);
                    etInvoiceTax.setText(tax + "%");
                }
            } else {
                // With no invoice type there is no tax to show, whatever the account type.
                tilInvoiceTax.setVisibility(View.GONE);
            }
        }
        // For allowance types, the company's reduce-subsidy flag decides whether the amount can be
        // edited, and the currency is always locked. If the company has no basic config, neither
        // field is touched here, and the inEdit rule in the else branch does not apply either.
        if (AccountUtils.INSTANCE.isAllowance(this.account.getAccountsType())) {
            if (this.company != null && this.company.getCompanyBasicConfig() != null) {
                moneyEditText.setEnabled(this.company.getCompanyBasicConfig().getEnableReduceSubsidy());
                etCurrency.setEnabled(false);
            }
            // The commitment checkbox is pre-checked whenever the company requires the subsidy
            // promise, and the commitment info is built from the account type and its audit info.
            if (this.company != null && this.company.isReimburseSubsidyPromise()) {
                cbAllowanceCommitment.setChecked(true);
                infoAllowanceCommitment(this.account.getAccountsType(), this.account.getAuditInfo());
            }
        } else {
            moneyEditText.setEnabled(inEdit);
        }
        // The second amount is editable only while editing and only when currency2 differs from
        // the main currency. With equal currencies it would just mirror the main amount.
        etMoney2.setEnabled(!this.account.getCurrency().equals(this.account.getCurrency2()) && inEdit);
        if (TextUtils.isEmpty(this.account.getCompanyId()) && !TextUtils.isEmpty(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId())) {
            this.account.setCompanyId(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
        }
        if (!TextUtils.isEmpty(this.account.getAccountsStartData())) {
            if (TextUtils.isDigitsOnly(this.account.getAccountsStartData())) {
                etStartDate.setText(DateUtils.getCommonDate(Long.valueOf(this.account.getAccountsStartData())));
            } else {
                etDept.setText(this.account.getAccountsStartData());
            }
        } else {
            // The default is both shown and saved to the account, so a save with no changes still
            // carries a start date. This happens only when the start-date layout is visible.
            if (tilStartDate.getVisibility() == View.VISIBLE) {
                long startMillis = System.currentTimeMillis();
                etStartDate.setText(DateUtils.getCommonDate(startMillis));
                this.account.setAccountsStartData(String.valueOf(startMillis));
            }
        }
        if (!TextUtils.isEmpty(this.account.getAccountsEndData())) {
            if (TextUtils.isDigitsOnly(this.account.getAccountsEndData())) {
                etEndDate.setText(DateUtils.getCommonDate(Long.valueOf(this.account.getAccountsEndData())));
            } else {
                etArrive.setText(this.account.getAccountsEndData());
            }
        } else {
            if (tilEndDate.getVisibility() == View.VISIBLE) {
                // 默认结束日期为一天之后
                long endMillis = System.currentTimeMillis() + 86400000L;
                etEndDate.setText(DateUtils.getCommonDate(endMillis));
                this.account.setAccountsEndData(String.valueOf(endMillis));
            }
        }
        if (tilSeats.getVisibility() == View.VISIBLE) {
            // Audit info is reused as the seat text. The company-car and travel-type fields below
            // read the same value, so only the layouts left visible show it.
            if (!TextUtils.isEmpty(this.account.getAuditInfo())) {
                etSeats.setText(this.account.getAuditInfo());
            } else {
                // Types other than 9, 10, 11 and 13 get no default seat text.
                switch (this.account.getAccountsType()) {
                    case 9:
                        etSeats.setText(R.string.third_class);
                        break;
                    case 10:
                        etSeats.setText(R.string.economy_class);
                        break;
                    case 11:
                        if (pairList.size() > 0) {
                            etSeats.setText(pairList.get(0));
                        } else {
                            etSeats.setText(R.string.train_hard_seat);
                        }
                        break;
                    case 13:
                        etSeats.setText(R.string.travel_type_car);
                        break;
                }
            }

        }
        // The blocks below share one rule: a visible field shows its account value, and when the
        // value is empty and action is 2 the field is hidden. Note that allowance name, hotel name
        // and reason all read the account description.
        if (tilAllowanceName.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAccountsDescription())) {
                etAllowanceName.setText(this.account.getAccountsDescription());
            } else if (action == 2) {
                tilAllowanceName.setVisibility(View.GONE);
            }
        }
        if (tilCity.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getCity())) {
                etCity.setText(this.account.getCity());
            } else if (action == 2) {
                tilCity.setVisibility(View.GONE);
            }
        }
        if (layout_train_ticket.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getTicket())) {
                et_train_ticket.setText(this.account.getTicket());
            } else if (action == 2) {
                layout_train_ticket.setVisibility(View.GONE);
            }
        }
        if (tilHotelCity.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getCity())) {
                etHotelCity.setText(this.account.getCity());
            } else {
                // For a type-16 account with no city, oid or invoice id, the user is told to pick
                // a city first and the city list opens with start_type 5. Request code 205
                // identifies the result in onActivityResult. In every other empty-city case, the
                // field is hidden only when action is 2.
                if (TextUtils.isEmpty(this.account.getCity()) && this.account.getAccountsType() == 16 && TextUtils.isEmpty(this.account.getOid()) && TextUtils.isEmpty(this.account.getInvoiceId())) {
                    System.out.println("ddsssssssss");
                    Toast.makeText(getContext(), "请先选择所在城市", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), CityListReplace2.class);
                    intent.putExtra("start_type", 5);
                    startActivityForResult(intent, 205);
                } else if (action == 2) {
                    tilHotelCity.setVisibility(View.GONE);
                }
            }
        }
        // Here the check is on the EditText's own visibility, not its layout's. A missing currency
        // is shown as the default currency string resource.
        if (etCurrency.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getCurrency())) {
                etCurrency.setText(this.account.getCurrency());
            } else {
                etCurrency.setText(R.string.default_currency_code_sample);
            }
        }
        if (tilCompanyCar.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAuditInfo())) {
                etCompanyCar.setText(this.account.getAuditInfo());
            }
        }
        // Traffic types display the full long-date format; other types display the common date
        // format. Both branches store the long-date string back into the account, so the saved
        // format never depends on the type.
        if (tilDate.getVisibility() == View.VISIBLE) {
            if (AccountUtils.INSTANCE.isTraffic(this.account.getAccountsType())) {
                if (this.account.getAccountDate() != null) {
                    long tmp = DateUtils.getLongTime(this.account.getAccountDate());

                    // A parsed time of 0 or -1 is treated as no usable date and replaced with the
                    // current time, which is then saved.
                    if (DateUtils.getLongTime(this.account.getAccountDate()) == 0 || DateUtils.getLongTime(this.account.getAccountDate()) == -1) {
                        tmp = System.currentTimeMillis();
                    }

                    etDate.setText(DateUtils.getLongDate(tmp));
                    this.account.setAccountDate(DateUtils.getLongDate(tmp));
                } else {
                    long tmp = System.currentTimeMillis();
                    etDate.setText(DateUtils.getLongDate(tmp));
                    this.account.setAccountDate(DateUtils.getLongDate(tmp));
                }
            } else {
                if (this.account.getAccountDate() != null) {
                    long tmp = DateUtils.getLongTime(this.account.getAccountDate());

                    if (DateUtils.getLongTime(this.account.getAccountDate()) == 0 || DateUtils.getLongTime(this.account.getAccountDate()) == -1) {
                        tmp = System.currentTimeMillis();
                    }

                    etDate.setText(DateUtils.getCommonDate(tmp));
                    this.account.setAccountDate(DateUtils.getLongDate(tmp));
                } else {
                    long tmp = System.currentTimeMillis();
                    etDate.setText(DateUtils.getCommonDate(tmp));
                    this.account.setAccountDate(DateUtils.getLongDate(tmp));
                }
            }
        }
        if (tilHotelName.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAccountsDescription())) {
                etHotelName.setText(this.account.getAccountsDescription());
            } else if (action == 2) {
                tilHotelName.setVisibility(View.GONE);
            }
        }
        if (tilMile.getVisibility() == View.VISIBLE) {
            // Mileage and oil are always shown as numbers, so a new account shows whatever zero
            // form String.valueOf gives rather than an empty field. The oil field shows the
            // account's money value.
            etMile.setText(String.valueOf(this.account.getAccountsKilometres()));
        }
        if (tilOil.getVisibility() == View.VISIBLE) {
            etOil.setText(String.valueOf(this.account.getAccountsMoney()));
        }
        if (tilPay.getVisibility() == View.VISIBLE) {
            // The pay text only reflects the corporate flag. Which pay account is shown depends on
            // corpAccountsNum below.
            etPay.setText(this.account.isCorpAccounts() ? R.string.pay_type_company : R.string.pay_type_personal);
            if (!TextUtils.isEmpty(this.account.getCorpAccountsNum())) {
                // The pay account's display name is looked up by packageId among the stored pay
                // accounts of the account's company. If the company, its list or a match is
                // missing, the raw account number is shown instead.
                Company tempCompany = PreferenceUtils.getInstance(getActivity()).getCompany(this.account.getCompanyId());
                if (tempCompany != null) {
                    ArrayList<PayAccount> accountLists = PreferenceUtils.getInstance(getActivity()).getPayAccount(tempCompany.getCompanyId());
                    if (!CommonUtils.INSTANCE.isListEmpty(accountLists)) {
                        for (PayAccount payAccount : accountLists) {
                            if (payAccount.getPackageId().equals(this.account.getPackageId())) { // 如果packageId相同，则更换名字
                                etPayAccount.setText(payAccount.getName());
                                break;
                            }
                        }
                        // This is empty only when no packageId matched in the loop above, because
                        // etPayAccount has not been written earlier in this method.
                        if (TextUtils.isEmpty(etPayAccount.getText())) { // 如果都不相同的话，则直接赋值成accountsNum
                            etPayAccount.setText(this.account.getCorpAccountsNum());
                        }
                    } else {
                        etPayAccount.setText(this.account.getCorpAccountsNum());
                    }
                } else {
                    etPayAccount.setText(this.account.getCorpAccountsNum());
                }
                // With no account number, the field is hidden when action is 2; otherwise it stays
                // visible but disabled.
                etPayAccount.setEnabled(true);
            } else if (action == 2) {
                tilPayAccount.setVisibility(View.GONE);
            } else {
                etPayAccount.setEnabled(false);
            }
        }
        if (tilReason.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAccountsDescription())) {
                etReason.setText(this.account.getAccountsDescription());
            } else if (action == 2) {
                tilReason.setVisibility(View.GONE);
            }
        }
        if (tilTravelType.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAuditInfo())) {
                etTravelType.setText(this.account.getAuditInfo());
            } else if (action == 2) {
                tilTravelType.setVisibility(View.GONE);
            }
        }
        if (tilRoad.getVisibility() == View.VISIBLE) {
            // The road amount is always written when its layout is visible, even when it is zero.
            etRoad.setText(String.valueOf(this.account.getRoadMoney()));
        }
        if (tilRemark.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(this.account.getAccountsRemarks())) {
                etRemark.setText(this.account.getAccountsRemarks());
            } else if (action == 2) {
                tilRemark.setVisibility(View.GONE);
            }
        }
        if (tilTravelInformation.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(this.account.getTrafficNo())) {
            etTravelInformation.setText(this.account.getTrafficNo());
        }
        // The second and third amounts go through the same money formatting as the main amount.
        if (hasMultiCurrency) {
            etCurrency2.setText(this.account.getCurrency2());
            etMoney2.setText(AccountUtils.INSTANCE.getFormatMoney(this.account.getAccountsSumMoney2()));
            etCurrency3.setText(this.account.getCurrency3());
            etMoney3.setText(AccountUtils.INSTANCE.getFormatMoney(this.account.getAccountsSumMoney3()));
        }
        if (16 == this.account.getAccountsType()) {
            if (TextUtils.isEmpty(this.account.getOid()) && TextUtils.isEmpty(this.account.getInvoiceId())) {
                moneyEditText.setText(AccountUtils.INSTANCE.getFormatMoney(this.account.getAccountsSumMoney()));
            } else {
                moneyEditText.setText(AccountUtils.INSTANCE.getFormatMoney(this.account.getAccountsSumMoney3()));
            }
            etCurrency.setText(this.account.getCurrency3());
            // When an invoice type code exists it overrides the stored flag: code "01" sets tax
            // deduct to true and shows the rate, and any other code forces it to false. Only when
            // there is no code is the existing flag used to set the radios.
            if (this.account.getInvoiceTypeCode() != null) {
                if (this.account.getInvoiceTypeCode().equals("01")) {
                    cb_tax_deduct_yes.setChecked(true);
                    this.account.setTaxDeduct(true);
                    int tax = (int) (this.account.getTaxRate() * 100.0);
                    etInvoiceTax.setText(tax + "%");
                } else {
                    this.account.setTaxDeduct(false);
                    cb_tax_deduct_no.setChecked(true);
                }
            } else {
                if (this.account.getTaxDeduct() != null) {
                    if (this.account.getTaxDeduct()) {
                        int tax = (int) (this.account.getTaxRate() * 100.0);
                        etInvoiceTax.setText(tax + "%");
                    } else {
                        cb_tax_deduct_no.setChecked(true);
                    }
                }
            }
            // Only a manually entered account, with no oid and no invoice id, and a depth path not
            // starting with "0" gets the base-currency check and the international setup. Every
            // other case shows the currency layout and the hotel list with all five rate and
            // converted-sum fields hidden.
            if (TextUtils.isEmpty(this.account.getOid()) && TextUtils.isEmpty(this.account.getInvoiceId()) && this.account.getDepthPath() != null) {
                if (!this.account.getDepthPath().startsWith("0")) {
                    isNormCurrency(etCurrency.getText().toString(), this.account.getCompanyId());//判断是不是本币
                    initHotelInternational();
                } else {
                    layoutCurrency.setVisibility(View.VISIBLE);
                    recyclerViewHotel.setVisibility(View.VISIBLE);
                    tilRateDate.setVisibility(View.GONE);
                    tilCNYCurrencySum.setVisibility(View.GONE);
                    tilNormRate.setVisibility(View.GONE);
                    tilNormCurrencySum.setVisibility(View.GONE);
                    tilCNYCurrencyRate.setVisibility(View.GONE);
                }
            } else {
                layoutCurrency.setVisibility(View.VISIBLE);
                recyclerViewHotel.setVisibility(View.VISIBLE);
                tilRateDate.setVisibility(View.GONE);
                tilCNYCurrencySum.setVisibility(View.GONE);
                tilNormRate.setVisibility(View.GONE);
                tilNormCurrencySum.setVisibility(View.GONE);
                tilCNYCurrencyRate.setVisibility(View.GONE);
            }
        }
        // This local variable shadows the field of the same name. From here on, company means the
        // current company from preferences, not the one used for the allowance settings above.
        Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        personalMode = company == null;
        if (!personalMode) {
            if (!TextUtils.isEmpty(this.account.getDepthPath())) {
                // The city package query runs only for a company user whose account has a depth
                // path.
                getCityPackageQueryOfDepthPath(this.account.getDepthPath());
            }
            initAccountOwner();
            // Only reasons that are enabled and belong to this account's type are offered. If none
            // remain, the exceed field is hidden.
            if (!CommonUtils.INSTANCE.isListEmpty(company.getExceedReasonList())) {
                ArrayList<ExceedReason> tempList = new ArrayList<>();
                for (ExceedReason reason : company.getExceedReasonList()) {
                    if (reason.isEnable() && reason.getAccountsType() == account.getAccountsType()) {
                        tempList.add(reason);
                    }
                }
                if (tempList.size() > 0) {
                    exceedWindow = new ListPopupWindow(getActivity());
                    // The negative offset moves the popup up by the small common layout size so it
                    // sits against etExceed.
                    exceedWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                    exceedWindow.setAnchorView(etExceed);
                    exceedReasonAdapter = new ExceedReasonAdapter(getActivity(), tempList);
                    exceedWindow.setAdapter(exceedReasonAdapter);
                    exceedWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Choosing a reason closes the popup, shows its text and marks it
                            // selected in the adapter, so the selection and the field stay in
                            // step.
                            exceedWindow.dismiss();
                            etExceed.setText(exceedReasonAdapter.getStringItem(position));
                            exceedReasonAdapter.setSelected(position);
                        }
                    });
                    // A stored reason id is matched without regard to case against the filtered
                    // list. If nothing matches, the index stays -1 and the field stays empty. The
                    // clear drawable is added only when matched text is actually shown.
                    if (!TextUtils.isEmpty(this.account.getExceedReasonId())) {
                        int index = -1;
                        for (int i = 0; i < tempList.size(); i++) {
                            if (this.account.getExceedReasonId().equalsIgnoreCase(tempList.get(i).getExceedReasonId())) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            ExceedReason exceedReason = tempList.get(index);
                            etExceed.setText(exceedReason.getContent());
                            exceedReasonAdapter.setSelected(index);
                            if (!TextUtils.isEmpty(etExceed.getText().toString().trim())) {
                                etExceed.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getContext().getDrawable(R.drawable.input_clean));
                            }
                        }
                    } else if (action == 2) {
                        tilExceed.setVisibility(View.GONE);
                    }
                } else {
                    tilExceed.setVisibility(View.GONE);
                }
            } else {
                tilExceed.setVisibility(View.GONE);
            }
        } else {
            // Without a company, the owner and exceed fields are hidden and the pay,
            // allowance-type and pay-account inputs are disabled, along with their layouts.
            tilOwner.setVisibility(View.GONE);
            tilExceed.setVisibility(View.GONE);
            tilPay.setEnabled(false);
            etPay.setEnabled(false);
            tilAllowanceType.setEnabled(false);
            etAllowanceType.setEnabled(false);
            tilPayAccount.setEnabled(false);
            etPayAccount.setEnabled(false);
        }

        // An account with an oid is locked: invoice fields are hidden, touch is swallowed on the
        // picker-style fields, and amounts, currencies and dates are disabled. This runs after the
        // enabling steps above, so it overrides them.
        if (!TextUtils.isEmpty(this.account.getOid())) {
            tilInvoiceType.setVisibility(View.GONE);
            tilInvoiceTax.setVisibility(View.GONE);
            etPay.setOnTouchListener(new SimpleEatTouch());
            etPayAccount.setOnTouchListener(new SimpleEatTouch());
            etDate.setOnTouchListener(new SimpleEatTouch());
            etRateDate.setOnTouchListener(new SimpleEatTouch());
            moneyEditText.setEnabled(false);

            etCurrency.setEnabled(false);
            etMoney2.setEnabled(false);
            etCurrency2.setEnabled(false);
            // The tax-deduct radios are locked only when the account also has a change object.
            // Otherwise they stay clickable even for an account with an oid.
            if (this.account.getChange() != null) {
                layout_tax_deduct.setClickable(false);
                cb_tax_deduct_yes.setClickable(false);
                cb_tax_deduct_no.setClickable(false);
            }
            etStartDate.setEnabled(false);
            etEndDate.setEnabled(false);
        }

        // A stored policy id is queried directly. Without one, allowance types query allowance
        // rules and other types query the general policy.
        if (!TextUtils.isEmpty(this.account.getAccountPolicyId())) {
            queryAccountPolicyById(this.account.getAccountPolicyId());
        } else {
            if (AccountUtils.INSTANCE.isAllowance(this.account.getAccountsType())) {
                queryAllowanceAccountPolicies();  // 如果是补助类型，则查询补助规则
            } else {
                queryAccountPolicy();
            }
        }

        if (layout_tax_deduct.getVisibility() == View.VISIBLE) {
            // When both the flag and the code exist, the radios were already set in the type-16
            // block, so only the rate text is refreshed, and only for code "01". When only the
            // flag exists, the two radios are set explicitly as opposites.
            if (this.account.getTaxDeduct() != null && this.account.getInvoiceTypeCode() != null) {
                if (this.account.getInvoiceTypeCode().equals("01")) {
                    int tax = (int) (this.account.getTaxRate() * 100.0);
                    etInvoiceTax.setText(tax + "%");
                }
            } else {
                if (this.account.getTaxDeduct() != null) {
                    if (this.account.getTaxDeduct()) {
                        cb_tax_deduct_no.setChecked(false);
                        cb_tax_deduct_yes.setChecked(true);
                    } else {
                        cb_tax_deduct_yes.setChecked(false);
                        cb_tax_deduct_no.setChecked(true);
                    }
                }
            }
        }
        if (this.account.getAccountsType() == 16 && this.account.getTaxDeduct() != null) {
            // This re-applies the checked state and rate for a personal type-16 account with code
            // "01", after the steps above may have changed the radios.
            if (this.account.getTaxDeduct() && !this.account.isCorpAccounts() && this.account.getInvoiceTypeCode() != null && this.account.getInvoiceTypeCode().equals("01")) {
                cb_tax_deduct_yes.setChecked(true);
                int tax = (int) (this.account.getTaxRate() * 100.0);
                etInvoiceTax.setText(tax + "%");
            }
        }
        if (account != null && account.getFileRepertories() != null) {
            // addAll appends to whatever the shared list already holds. notifyDataSetChanged then
            // makes the attachment adapter redraw from it.
            fileRepertories.addAll(account.getFileRepertories());
            accountAttachmentAdapter.notifyDataSetChanged();
        }
        if (account != null && etTravelInformation.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(account.getTrafficNo()) && account.isCorpAccounts()) {
                etTravelInformation.setText(account.getTrafficNo());
            }

        }
    }

    /**
     * 酒店国际化
     */
    private void initHotelInternational() {
        // Hides the invoice tax, currency, invoice type and hotel list views, then shows the rate
        // date and the CNY total relabelled with the CNY sum hint.
        tilInvoiceTax.setVisibility(View.GONE);
        layoutCurrency.setVisibility(View.GONE);
        tilInvoiceType.setVisibility(View.GONE);
        recyclerViewHotel.setVisibility(View.GONE);

        tilRateDate.setVisibility(View.VISIBLE);
        tilCNYCurrencySum.setVisibility(View.VISIBLE);
        tilCNYCurrencySum.setHint(getString(R.string.cny_currency_sum));
        if (accountPolicy != null) {
            tilNormRate.setVisibility(View.VISIBLE);
            tilNormCurrencySum.setVisibility(View.VISIBLE);
            tilCNYCurrencyRate.setVisibility(View.VISIBLE);
            // Hints combine the text already in etCurrency with the policy currency, so etCurrency
            // should hold the source currency before this runs.
            tilNormRate.setHint(getString(R.string.norm_rate, etCurrency.getText(), accountPolicy.getCurrency()));
            tilNormCurrencySum.setHint(getString(R.string.norm_currency_sum, etCurrency.getText(), accountPolicy.getCurrency()));
            tilCNYCurrencyRate.setHint(getString(R.string.cny_currency_rate, accountPolicy.getCurrency()));
        } else {
            if (account != null) {
                tilNormRate.setVisibility(View.VISIBLE);
                tilNormCurrencySum.setVisibility(View.VISIBLE);
                tilCNYCurrencyRate.setVisibility(View.VISIBLE);
                tilNormRate.setHint(getString(R.string.norm_rate, account.getCurrency(), account.getCurrency2()));
                tilNormCurrencySum.setHint(getString(R.string.norm_currency_sum, account.getCurrency(), account.getCurrency2()));
                tilCNYCurrencyRate.setHint(getString(R.string.cny_currency_rate, account.getCurrency2()));
                // Norm fields get exchangeRate and accountsSumMoney2; CNY fields get exchangeRate2
                // and accountsSumMoney3.
                etNormRate.setText(MoneyUtils.formateRate(account.getExchangeRate()));
                etCNYCurrencyRate.setText(MoneyUtils.formateRate(account.getExchangeRate2()));
                etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(account.getAccountsSumMoney2())));
                etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(account.getAccountsSumMoney3())));
            }
        }

        // A stored rate time is reformatted for display; without one the field shows the current
        // time, which is only displayed and not written to the account.
        if (!TextUtils.isEmpty(account.getTimeOfExchangeRate())) {
            etRateDate.setText(DateUtils.getRateDateDate(account.getTimeOfExchangeRate()));
        } else {
            long time = System.currentTimeMillis();
            etRateDate.setText(DateUtils.getLongAccountExchangeDate(time));
        }
    }

    private void initOrderAccountDepthPath() {
        // Collects candidate depth paths; final so the posted Runnable can add to it.
        final ArrayList<String> accountDepthPath = new ArrayList<>();
        if (stateZones == null) {
            stateZones = new ArrayList<>();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int offset = 0;
                // Load zones page by page (200 per page) until an empty page is returned
                while (true) {
                    ArrayList<StateZone> tempCities;
                    // Type 11 pages train stations, type 10 airport cities and any other type
                    // plain cities, always passing true and the current offset.
                    if (11 == account.getAccountsType()) {
                        tempCities = CityDBHelper.getInstance(getActivity()).getTrainStation(true, offset);
                    } else if (10 == account.getAccountsType()) {
                        tempCities = CityDBHelper.getInstance(getActivity()).getAirportCities(true, offset);
                    } else {
                        tempCities = CityDBHelper.getInstance(getActivity()).getCities(true, offset);
                    }
                    if (!CommonUtils.INSTANCE.isListEmpty(tempCities)) {
                        stateZones.addAll(tempCities);
                    } else {
                        break;
                    }

                    // Offsets run 0, 200, 400 and so on: with 450 zones the page at 400 holds 50
                    // and the page at 600 is empty, ending the loop.
                    offset += 200;
                }
                // Matching runs in the Runnable posted to actionHandler, only after every page is
                // in stateZones.
                actionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (StateZone s : stateZones) {
                            // Type 16 matches against the account's city and other types against
                            // getAccountsEndData; a zone matches when that text begins with its
                            // name.
                            if (16 == account.getAccountsType()) {
                                if (account.getCity().startsWith(s.getName())) {
                                    // A depth path already on the account blocks every candidate,
                                    // so an existing value is never overwritten.
                                    if (TextUtils.isEmpty(account.getDepthPath())) {
                                        accountDepthPath.add(s.getDepthPath());
                                    }
                                }
                            } else {
                                if (account.getAccountsEndData().startsWith(s.getName())) {
                                    if (TextUtils.isEmpty(account.getDepthPath())) {
                                        accountDepthPath.add(s.getDepthPath());
                                    }
                                }
                            }
                            if (account.getAccountsEndData().contains(s.getName())) {
                            }
                        }
                        // Only set the depth path when exactly one zone matches
                        if (accountDepthPath.size() == 1) {
                            // Example: if two zone names are both prefixes of the text, the list
                            // holds two paths and the account's depth path stays empty.
                            String s = accountDepthPath.get(0);
                            account.setDepthPath(s);
                        }
                    }
                });

            }
        }).start();
    }

    private void initTaxData() {
        // Tax rates come from the cached account type list, indexed by type in the SparseArray for
        // lookup below.
        List<AccountsType> mAccountTypes = PreferenceUtils.getInstance(getActivity()).getAccountsType();
        final SparseArray<AccountsType> sparseArray = new SparseArray<>();
        for (int i = 0, len = mAccountTypes.size(); i < len; i++) {
            sparseArray.put(mAccountTypes.get(i).getType(), mAccountTypes.get(i));
        }

        if (null != mAccountTypes && mAccountTypes.size() > 0) {
            // Recalculation runs only when the account has no oid and no invoice id, its depth
            // path starts with "0", and its depart depth path is empty or also starts with "0";
            // otherwise its tax values are left unchanged.
            if (!TextUtils.isEmpty(account.getOid()) || !TextUtils.isEmpty(account.getInvoiceId()) ||
                    TextUtils.isEmpty(account.getDepthPath()) || !account.getDepthPath().startsWith("0")) {

            } else if (TextUtils.isEmpty(account.getDepartDepthPath()) ||
                    (!TextUtils.isEmpty(account.getDepartDepthPath()) && account.getDepartDepthPath().startsWith("0"))) {
                if (account.getAccountsType() == 10) {

                    AccountsType mAccountsType = sparseArray.get(10);
                    if (mAccountsType != null && mAccountsType.getTaxRate() != 0) {
                        // For this invoice type the rate already on the account is kept, otherwise
                        // the configured rate is used; the pre-tax formula below divides by the
                        // configured rate in both cases.
                        if (account.getInvoiceType().equals("航空电子发票")) {
                            double taxRate = account.getTaxRate();
                            account.setTaxRate(taxRate);
                        } else {
                            account.setTaxRate(mAccountsType.getTaxRate());
                        }
                        // Net fare, fuel tax and alteration are divided by the rate; flight tax
                        // and other price are added undivided. Example: (1000 + 50 + 0) / 1.09 is
                        // about 963.30, plus 50 flight tax gives about 1013.30 before formatting.
                        double mPreTaxTotal = (account.getNetPrice() + account.getFlightOilTax()
                                + account.getAlteration()) / (1 + mAccountsType.getTaxRate())
                                + account.getFlightTax() + account.getOtherPrice();
                        account.setPreTaxTotal(MoneyUtils.formate(mPreTaxTotal));
                    }
                } else if (account.getAccountsType() == 11) {

                    AccountsType mAccountsType = sparseArray.get(11);
                    if (mAccountsType != null && mAccountsType.getTaxRate() != 0) {
                        account.setTaxRate(mAccountsType.getTaxRate());
                        // Only the net price is divided; service and alteration are added as they
                        // are. Example: 200 / 1.09 is about 183.49, plus 5 service gives 188.49.
                        double mPreTaxTotal = (account.getNetPrice()) / (1 + mAccountsType.getTaxRate())
                                + account.getService() + account.getAlteration();
                        account.setPreTaxTotal(MoneyUtils.formate(mPreTaxTotal));
                    }
                } else if (account.getAccountsType() == 16) {
                    // Corporate accounts of type 16 keep their stored tax values; others take the
                    // rate from the invoice tax field.
                    if (!account.isCorpAccounts()) {
                        String invoiceTax = etInvoiceTax.getText().toString().replaceAll("%", "");

                        if (!TextUtils.isEmpty(invoiceTax)) {
                            // The percent text becomes a fraction with two decimals, rounded half
                            // up: "6%" gives 0.06 and "6.5%" gives 0.065, rounded to 0.07. Text
                            // that is not a number makes the BigDecimal constructor throw
                            // NumberFormatException.
                            double taxRate = new BigDecimal(invoiceTax)
                                    .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue();
                            account.setTaxRate(taxRate);
                        } else {
                            account.setTaxRate(0.0);
                        }

                        // Example: a CNY total of 113 at rate 0.13 gives 113 / 1.13 = 100.
                        double temp = account.getAccountsSumMoney3() / (1 + account.getTaxRate());
                        account.setPreTaxTotal(MoneyUtils.formate(temp));
                    }
                } else if ((account.getAccountsType() == 14 || account.getAccountsType() == 9)
                        && account.getTaxDeduct() != null && !account.getTaxDeduct()) {
                    account.setTaxRate(0.0);
                    // Types 14 and 9 with deduction explicitly off get no tax, so the pre-tax
                    // total is the CNY total unchanged.
                    account.setPreTaxTotal(account.getAccountsSumMoney3());
                } else {
                    AccountsType mAccountsType = sparseArray.get(account.getAccountsType());
                    if (mAccountsType != null && mAccountsType.getTaxRate() != null && mAccountsType.getTaxRate() != 0) {
                        // A null getTaxDeduct is treated as off.
                        if (account.getTaxDeduct() != null && account.getTaxDeduct()) {
                            account.setTaxRate(mAccountsType.getTaxRate());
                            double temp = account.getAccountsSumMoney3() / (1 + mAccountsType.getTaxRate());
                            account.setPreTaxTotal(MoneyUtils.formate(temp));
                        } else {
                            account.setTaxRate(0.0);
                            // With the rate set to 0 the division is by 1, so the pre-tax total is
                            // just the formatted CNY total.
                            double temp = account.getAccountsSumMoney3() / (1 + account.getTaxRate());
                            account.setPreTaxTotal(MoneyUtils.formate(temp));
                        }
                    } else {
                        account.setTaxRate(0.0);
                        double temp = account.getAccountsSumMoney3() / (1 + account.getTaxRate());
                        account.setPreTaxTotal(MoneyUtils.formate(temp));
                    }
                }
            }
        }
    }

    private void initTrainSeatData() {
        KeyValue keyValue = PreferenceUtils.getInstance(getActivity()).getKeyValue("app-dict-train-seats");
        if (keyValue != null) {
            String value = keyValue.getValue();
            // A missing entry or empty value leaves the list unchanged; otherwise the value must
            // parse as a JSON array whose elements read as strings.
            if (!TextUtils.isEmpty(value)) {
                JsonArray jsonArray = gson.fromJson(value, JsonArray.class);

                for (int i = 0; i < jsonArray.size(); i++) {
                    String seat = jsonArray.get(i).getAsString();
                    pairList.add(seat);
                }
            }
        }
    }

    /**
     * Every lookup below goes through rootView, so it must already be inflated before this runs.
     */
    private void initUi(){
        //金额、币种
        moneyEditText = ((AccountCalculatorActivityReplace) getActivity()).moneyEditText;
        etCurrency = ((AccountCalculatorActivityReplace) getActivity()).etCurrency;
        til = ((AccountCalculatorActivityReplace) getActivity()).til;
        // The currency widget belongs to the host activity, so this fragment forces it visible
        // whenever it builds its form.
        etCurrency.setVisibility(View.VISIBLE);

        //出发地点，到达地点
        tilDept = (TextInputLayout) rootView.findViewById(R.id.til_account_dept);
        etDept = (EditText) rootView.findViewById(R.id.et_account_dept);
        tilArrive = (TextInputLayout) rootView.findViewById(R.id.til_account_arrive);
        etArrive = (EditText) rootView.findViewById(R.id.et_account_arrive);

        //交通工具
        recyclerViewTraffic = (RecyclerView) rootView.findViewById(R.id.rv_account_traffic);
        // Traffic choices scroll sideways in one row; the hotel and reason lists below use the
        // same horizontal setup.
        recyclerViewTraffic.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        layout_train_ticket = (TextInputLayout) rootView.findViewById(R.id.layout_train_ticket);
        et_train_ticket = (EditText) rootView.findViewById(R.id.et_train_ticket);
        // A TransformationMethod changes only how the ticket text is displayed, not the text the
        // EditText stores.
        et_train_ticket.setTransformationMethod(new AllCapTransformationMethod());

        //发票类
        tilInvoiceType = (TextInputLayout) rootView.findViewById(R.id.til_account_invoice_type);
        etInvoiceType = (EditText)rootView.findViewById(R.id.et_account_invoice_type);
        tilInvoiceTax = (TextInputLayout) rootView.findViewById(R.id.til_account_invoice_tax);
        etInvoiceTax = (EditText)rootView.findViewById(R.id.et_account_invoice_tax);

        //酒店信息
        tilHotelName = (TextInputLayout) rootView.findViewById(R.id.til_account_hotel_name);
        etHotelName = (EditText) rootView.findViewById(R.id.et_account_hotel_name);
        recyclerViewHotel = (RecyclerView) rootView.findViewById(R.id.rv_account_hotel);
        recyclerViewHotel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        //酒店税控
        layout_tax_deduct = (RadioGroup) rootView.findViewById(R.id.layout_tax_deduct);
        cb_tax_deduct_yes = (RadioButton)rootView.findViewById(R.id.cb_tax_deduct_yes);
        cb_tax_deduct_no = (RadioButton)rootView.findViewById(R.id.cb_tax_deduct_no);
        tv_tax_deduct_txt = (TextView)rootView.findViewById(R.id.tv_tax_deduct_txt);

        //餐饮
        tilAllowanceName  = (TextInputLayout) rootView.findViewById(R.id.til_account_allowance_name);
        etAllowanceName   = (EditText) rootView.findViewById(R.id.et_account_allowance_name);

        tilSeats = (TextInputLayout) rootView.findViewById(R.id.til_account_seats);
        etSeats = (EditText) rootView.findViewById(R.id.et_account_seats);

        //住宿
        tilHotelCity = (TextInputLayout) rootView.findViewById(R.id.til_account_hotel_city);
        etHotelCity = (EditText) rootView.findViewById(R.id.et_account_hotel_city);

        //适用于市内交通、住宿
        tilTravelType = (TextInputLayout) rootView.findViewById(R.id.til_account_travel_type);
        etTravelType = (EditText) rootView.findViewById(R.id.et_account_travel_type);

        //市内交通
        tilMile = (TextInputLayout) rootView.findViewById(R.id.til_account_mile);
        etMile = (EditText) rootView.findViewById(R.id.et_account_mile);
        tilRoad = (TextInputLayout) rootView.findViewById(R.id.til_account_road);
        etRoad = (EditText) rootView.findViewById(R.id.et_account_road);
        tilOil = (TextInputLayout) rootView.findViewById(R.id.til_account_oil);
        etOil = (EditText) rootView.findViewById(R.id.et_account_oil);

        //住宿
        tilCity = (TextInputLayout) rootView.findViewById(R.id.til_account_city);
        etCity = (EditText) rootView.findViewById(R.id.et_account_city);

        //补助
        tilAllowanceType = (TextInputLayout) rootView.findViewById(R.id.til_account_allowance_type);
        etAllowanceType = (EditText) rootView.findViewById(R.id.et_account_allowance_type);


        //开始日期、返回日期
        tilStartDate = (TextInputLayout) rootView.findViewById(R.id.til_account_start);
        etStartDate = (EditText) rootView.findViewById(R.id.et_account_start);
        tilEndDate = (TextInputLayout) rootView.findViewById(R.id.til_account_end);
        etEndDate = (EditText) rootView.findViewById(R.id.et_account_end);

        //补助申报承诺
        layoutAllowanceCommitment = (LinearLayout)rootView.findViewById(R.id.layout_allowance_commitment);
        cbAllowanceCommitment = (CheckBox)rootView.findViewById(R.id.cb_allowance_commitment);
        tvAllowanceCommitment = (TextView)rootView.findViewById(R.id.et_allowance_commitment);

        //出差事由
        tilReason = (TextInputLayout) rootView.findViewById(R.id.til_account_reason);
        etReason = (EditText) rootView.findViewById(R.id.et_account_reason);
        recyclerViewReason = (RecyclerView) rootView.findViewById(R.id.rv_account_reason);
        recyclerViewReason.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        //报销时公司用车
        tilCompanyCar = (TextInputLayout) rootView.findViewById(R.id.til_account_company_car);
        etCompanyCar = (EditText) rootView.findViewById(R.id.et_account_company_car);

        //其它交通需要填的行程
        tilTravelInformation = (TextInputLayout) rootView.findViewById(R.id.til_travel_information);
        etTravelInformation = (EditText) rootView.findViewById(R.id.et_travel_information);

        //日期
        tilDate = (TextInputLayout) rootView.findViewById(R.id.til_account_date);
        etDate = (EditText) rootView.findViewById(R.id.et_account_date);
        //汇率日期
        tilRateDate = (TextInputLayout) rootView.findViewById(R.id.til_account_rate_date);
        etRateDate = (EditText) rootView.findViewById(R.id.et_account_rate_date);
        //币种
        tilNormRate = (TextInputLayout) rootView.findViewById(R.id.til_account_norm_rate);
        etNormRate = (EditText) rootView.findViewById(R.id.et_account_norm_rate);
        // setFilters replaces the whole filter array, so any filters set in the layout for this
        // field are dropped.
        etNormRate.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4)});
        tilNormCurrencySum = (TextInputLayout) rootView.findViewById(R.id.til_account_norm_currency_sum);
        // The sum field is looked up by et_account_currency_sum, which does not follow the
        // til_account_norm_… naming of its layout.
        etNormCurrencySum = (EditText) rootView.findViewById(R.id.et_account_currency_sum);
        tilCNYCurrencyRate = (TextInputLayout) rootView.findViewById(R.id.til_account_cny_currency_rate);
        etCNYCurrencyRate = (EditText) rootView.findViewById(R.id.et_account_cny_currency_rate);
        // Gets the same filter setup as the norm rate field, again replacing the field's existing
        // filters.
        etCNYCurrencyRate.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4)});
        tilCNYCurrencySum = (TextInputLayout) rootView.findViewById(R.id.til_account_cny_currency_sum);
        etCNYCurrencySum = (EditText) rootView.findViewById(R.id.et_account_cny_currency_sum);

        //消费人
        tilOwner = (TextInputLayout) rootView.findViewById(R.id.til_account_owner);
        etOwner = (EditText) rootView.findViewById(R.id.et_account_owner);

        //备注
        tilRemark = (TextInputLayout) rootView.findViewById(R.id.til_account_remark);
        etRemark = (EditText) rootView.findViewById(R.id.et_account_remark);

        //支付方式
        tilPay = (TextInputLayout) rootView.findViewById(R.id.til_account_pay);
        etPay = (EditText) rootView.findViewById(R.id.et_account_pay);
        //收款账号
        tilPayAccount = (TextInputLayout) rootView.findViewById(R.id.til_account_pay_account);
        etPayAccount = (EditText) rootView.findViewById(R.id.et_account_pay_account);
        //超标理由
        tilExceed = (TextInputLayout) rootView.findViewById(R.id.til_account_exceed_reason);
        etExceed = (EditText) rootView.findViewById(R.id.et_account_exceed_reason);

        //其他币种
        layoutCurrency = rootView.findViewById(R.id.layout_account_currency);
        tilMoney2 = (TextInputLayout) rootView.findViewById(R.id.til_account_money2);
        etMoney2 = (EditText) rootView.findViewById(R.id.et_account_money2);
        tilCurrency2 = (TextInputLayout) rootView.findViewById(R.id.til_account_currency2);
        etCurrency2 = (EditText) rootView.findViewById(R.id.et_account_currency2);

        tilMoney3 = (TextInputLayout) rootView.findViewById(R.id.til_account_money3);
        etMoney3 = (EditText) rootView.findViewById(R.id.et_account_money3);
        tilCurrency3 = (TextInputLayout) rootView.findViewById(R.id.til_account_currency3);
        etCurrency3 = (EditText) rootView.findViewById(R.id.et_account_currency3);

        //附件
        layout_account_attachment = rootView.findViewById(R.id.layout_account_attachment);

        rv_account_attachment = (RecyclerView) rootView.findViewById(R.id.rv_account_attachment);
        // Attachments are laid out three per row, filling downward.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        rv_account_attachment.setLayoutManager(manager);

        // Fetched here, so the attachment rules below use the company that is current when the
        // form is built.
        company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();

        // The checks run left to right and stop at the first false one, so the account is read
        // only after the company is known to be non-null, to allow at least one attachment and to
        // have the config flag on. That means getCompanyBasicConfig must be non-null whenever the
        // limit is positive. For example, a limit of 3 with the flag on and a non-allowance type
        // shows the grid; a limit of 0 hides it without touching the account.
        if (company != null && company.getAccountMaxAttachments() > 0 && company.getCompanyBasicConfig().getSetAccessoryMustExceptSubsidy() && !AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            layout_account_attachment.setVisibility(View.VISIBLE);

        } else {
            // Any failed check removes the grid from the layout entirely; GONE also takes back its
            // space.
            layout_account_attachment.setVisibility(View.GONE);
        }

        // The adapter is built even when the grid is hidden. It gets the company's attachment
        // limit, or 0 when there is no company, and the inEdit value as it stands at this moment.
        accountAttachmentAdapter = new AccountAttachmentAdapter(getActivity(), fileRepertories, company != null ? company.getAccountMaxAttachments() : 0, inEdit);
        rv_account_attachment.setAdapter(accountAttachmentAdapter);
    }

    /**
     * Single setup pass that must run after views and account are bound; listeners added here stay
     * attached, so calling it twice stacks duplicate watchers on the same fields.
     */
    private void initUiAction() {
        if (inEdit) {

            // Only account types 10 and 11 route touches on the amount field to onTouch; other
            // types keep normal text entry on it.
            if (account.getAccountsType() == 10 || account.getAccountsType() == 11) {
                moneyEditText.setOnTouchListener(AccountEditFragment.this);
            }
            // These fields act as pickers: their touches go to this fragment's onTouch rather than
            // being handled only by the EditText itself.
            etTravelType.setOnTouchListener(AccountEditFragment.this);
            etCity.setOnTouchListener(AccountEditFragment.this);
            etHotelCity.setOnTouchListener(AccountEditFragment.this);
            etPay.setOnTouchListener(AccountEditFragment.this);
            etDate.setOnTouchListener(AccountEditFragment.this);
            etRateDate.setOnTouchListener(AccountEditFragment.this);
            etStartDate.setOnTouchListener(AccountEditFragment.this);
            etEndDate.setOnTouchListener(AccountEditFragment.this);
            etAllowanceType.setOnTouchListener(AccountEditFragment.this);
            etSeats.setOnTouchListener(AccountEditFragment.this);
            etOwner.setOnTouchListener(AccountEditFragment.this);
            etPayAccount.setOnTouchListener(AccountEditFragment.this);
            etCurrency.setOnTouchListener(AccountEditFragment.this);
            etExceed.setOnTouchListener(AccountEditFragment.this);

            etInvoiceType.setOnTouchListener(AccountEditFragment.this);
            // Sets the starting icon from whatever text is already present; the watcher added next
            // keeps it in step afterwards.
            if (!TextUtils.isEmpty(etExceed.getText().toString().trim()))
                etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.input_clean, 0);
            else
                etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);


            etExceed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // inEdit is read again at callback time, so icon swapping stops if the flag is
                    // later cleared.
                    if (inEdit) {
                        if (TextUtils.isEmpty(s)) {
                            etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);
                        } else {
                            etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.input_clean, 0);
                        }
                    }
                }
            });

            // Norm rate changed: norm sum = amount × rate, then, if a CNY rate exists, CNY sum =
            // norm sum × CNY rate. Example: amount 100, norm rate 6.5, CNY rate 1.2 gives norm sum
            // 650 and CNY sum 780.
            etNormRate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    double money;
                    if (!TextUtils.isEmpty(s.toString())) {
                        money = moneyEditText.getMoney();
                        double normRate = AccountUtils.INSTANCE.parseFormatRateMoney(s.toString());
                        // Written before the CNY step because that step reads the norm sum back
                        // from this field's text rather than from a local value.
                        etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(money * normRate)));
                        if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                            // Parses the just-formatted norm sum text, so the CNY sum is based on
                            // the rounded display value.
                            double normMoney = MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString()));
                            double cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(cnyRate * normMoney)));
                        }
                    } else {
                        // Empty rate: norm sum drops to "0", and the CNY sum falls back to amount
                        // × CNY rate only when isNormCurrency is set; otherwise it is zeroed too.
                        etNormCurrencySum.setText("0");
                        if (isNormCurrency) {
                            if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                                money = moneyEditText.getMoney();
                                double cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                                etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(money * cnyRate)));
                            }
                        } else {
                            etCNYCurrencySum.setText("0");
                        }
                    }
                }
            });
            // CNY rate changed: recomputes only the CNY sum, choosing the base in order of CNY
            // shortcut, existing norm rate, then isNormCurrency.
            etCNYCurrencyRate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The CNY shortcut wins even when the rate text is empty, copying the amount
                    // straight into the CNY sum.
                    if (isCNYCurrency && etCurrency.getText().toString().equals("CNY")) {
                        etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(moneyEditText.getMoney())));
                    } else if (!TextUtils.isEmpty(s.toString())) {
                        double cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(s.toString());
                        if (!TextUtils.isEmpty(etNormRate.getText())) {
                            // Reads the norm sum field, so it needs that field to hold text Double
                            // can parse; the other watchers keep it at "0" or a formatted number.
                            double normCurrencySum = new Double(etNormCurrencySum.getText().toString());
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normCurrencySum * cnyRate)));
                        } else if (isNormCurrency) {
                            double normMoney = moneyEditText.getMoney();
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normMoney * cnyRate)));
                        } else {
                            etCNYCurrencySum.setText("0");
                        }
                    } else {
                        etCNYCurrencySum.setText("0");
                    }
                }
            });
            // Both sum fields are derived only; clicking them shows the layout hint followed by a
            // message that the value is calculated automatically and cannot be changed.
            etCNYCurrencySum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), tilCNYCurrencySum.getHint().toString() + "自动计算，不允许修改", Toast.LENGTH_SHORT).show();
                }
            });
            etNormCurrencySum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), tilNormCurrencySum.getHint().toString() + "自动计算，不允许修改", Toast.LENGTH_SHORT).show();
                }
            });

            // A non-zero tax rate enables the deduct choice; with rate 0 the buttons keep whatever
            // clickability the layout gave them.
            if (account.getTaxRate() != 0) {
                //进行配置
                cb_tax_deduct_yes.setClickable(true);
                cb_tax_deduct_no.setClickable(true);
                layout_tax_deduct.setClickable(true);
            }

            // No start data clears both choices; otherwise a non-null getTaxDeduct selects yes or
            // no, and null leaves the buttons as they are.
            if(account.getAccountsStartData() == null ) {
                cb_tax_deduct_yes.setChecked(false);
                cb_tax_deduct_no.setChecked(false);
            }else if(account.getTaxDeduct() != null){
                if(account.getTaxDeduct()){
                    cb_tax_deduct_no.setChecked(false);
                    cb_tax_deduct_yes.setChecked(true);
                }else{
                    cb_tax_deduct_yes.setChecked(false);
                    cb_tax_deduct_no.setChecked(true);
                }
            }
        } else {
            //详细
            TextView.OnTouchListener simpleEatTouch = new SimpleEatTouch();
            // Detail mode: SimpleEatTouch consumes every touch, so these fields cannot be focused,
            // edited or opened as pickers.
            etDept.setOnTouchListener(simpleEatTouch);
            etArrive.setOnTouchListener(simpleEatTouch);
            etSeats.setOnTouchListener(simpleEatTouch);
            etCurrency.setOnTouchListener(simpleEatTouch);
            etAllowanceName.setOnTouchListener(simpleEatTouch);
            etHotelName.setOnTouchListener(simpleEatTouch);
            etMile.setOnTouchListener(simpleEatTouch);
            etPay.setOnTouchListener(simpleEatTouch);
            etPayAccount.setOnTouchListener(simpleEatTouch);
            etRemark.setOnTouchListener(simpleEatTouch);
            etDate.setOnTouchListener(simpleEatTouch);
            etRateDate.setOnTouchListener(simpleEatTouch);


            etCNYCurrencyRate.setOnTouchListener(simpleEatTouch);
            etNormRate.setOnTouchListener(simpleEatTouch);
            etCNYCurrencySum.setOnTouchListener(simpleEatTouch);
            etNormCurrencySum.setOnTouchListener(simpleEatTouch);


            etRoad.setOnTouchListener(simpleEatTouch);
            etOil.setOnTouchListener(simpleEatTouch);
            etTravelType.setOnTouchListener(simpleEatTouch);
            etCity.setOnTouchListener(simpleEatTouch);
            etStartDate.setOnTouchListener(simpleEatTouch);
            etEndDate.setOnTouchListener(simpleEatTouch);
            etAllowanceType.setOnTouchListener(simpleEatTouch);
            etOwner.setOnTouchListener(simpleEatTouch);

            etReason.setOnTouchListener(simpleEatTouch);
            etHotelCity.setOnTouchListener(simpleEatTouch);
            etExceed.setOnTouchListener(simpleEatTouch);
            etCurrency.setOnTouchListener(simpleEatTouch);


            // 火车票
            et_train_ticket.setOnTouchListener(simpleEatTouch);

            etInvoiceType.setOnTouchListener(simpleEatTouch);
            etInvoiceTax.setOnTouchListener(simpleEatTouch);

            //详细状态
            etExceed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // The selection lists are only for editing, so they are removed from the layout
            // entirely.
            recyclerViewReason.setVisibility(View.GONE);
            recyclerViewHotel.setVisibility(View.GONE);
            recyclerViewTraffic.setVisibility(View.GONE);


            etTravelInformation.setOnTouchListener(simpleEatTouch);
            // Removing backgrounds makes the fields look like plain read-only text.
            etTravelInformation.setBackgroundDrawable(null);
            etCompanyCar.setOnTouchListener(simpleEatTouch);
            etCompanyCar.setBackgroundDrawable(null);

            etDept.setBackgroundDrawable(null);
            etArrive.setBackgroundDrawable(null);
            etSeats.setBackgroundDrawable(null);
            etCurrency.setBackgroundDrawable(null);
            etAllowanceName.setBackgroundDrawable(null);
            etHotelName.setBackgroundDrawable(null);
            etMile.setBackgroundDrawable(null);
            etPay.setBackgroundDrawable(null);
            etPayAccount.setBackgroundDrawable(null);
            etRemark.setBackgroundDrawable(null);
            etDate.setBackgroundDrawable(null);
            etRateDate.setBackgroundDrawable(null);


            etCNYCurrencyRate.setBackgroundDrawable(null);
            etNormRate.setBackgroundDrawable(null);
            etCNYCurrencySum.setBackgroundDrawable(null);
            etNormCurrencySum.setBackgroundDrawable(null);


            etRoad.setBackgroundDrawable(null);
            etOil.setBackgroundDrawable(null);
            etTravelType.setBackgroundDrawable(null);
            etCity.setBackgroundDrawable(null);
            etStartDate.setBackgroundDrawable(null);
            etEndDate.setBackgroundDrawable(null);
            etAllowanceType.setBackgroundDrawable(null);

            etInvoiceType.setBackgroundDrawable(null);
            etInvoiceTax.setBackgroundDrawable(null);
            etOwner.setBackgroundDrawable(null);

            etReason.setBackgroundDrawable(null);
            etHotelCity.setBackgroundDrawable(null);
            etExceed.setBackgroundDrawable(null);
            etMoney2.setBackgroundDrawable(null);
            etMoney3.setBackgroundDrawable(null);
            etCurrency2.setBackgroundDrawable(null);
            etCurrency3.setBackgroundDrawable(null);


            // Drop-down icons are cleared because the fields no longer open pickers.
            etPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etPayAccount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etSeats.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etTravelType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etAllowanceType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            etInvoiceType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etInvoiceTax.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // 火车票
            et_train_ticket.setBackgroundDrawable(null);


            // The commitment checkbox and the tax deduct buttons are made non-clickable so their
            // shown state cannot change in detail mode.
            cbAllowanceCommitment.setClickable(false);

            cb_tax_deduct_yes.setClickable(false);
            cb_tax_deduct_no.setClickable(false);
        }

        // One watcher instance is shared by all fields below; its afterTextChanged returns early
        // when the fragment has no activity.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getActivity() == null)
                    return;
            }
        };
        etDept.addTextChangedListener(watcher);
        etArrive.addTextChangedListener(watcher);
        etSeats.addTextChangedListener(watcher);
        etCurrency.addTextChangedListener(watcher);
        etAllowanceName.addTextChangedListener(watcher);
        etHotelName.addTextChangedListener(watcher);
        etMile.addTextChangedListener(watcher);
        etPay.addTextChangedListener(watcher);
        etPayAccount.addTextChangedListener(watcher);
        etRemark.addTextChangedListener(watcher);
        etDate.addTextChangedListener(watcher);
        etRateDate.addTextChangedListener(watcher);

        etCNYCurrencyRate.addTextChangedListener(watcher);
        etNormRate.addTextChangedListener(watcher);
        etCNYCurrencySum.addTextChangedListener(watcher);
        etNormCurrencySum.addTextChangedListener(watcher);

        //火车票
        et_train_ticket.addTextChangedListener(watcher);


        etRoad.addTextChangedListener(watcher);
        etOil.addTextChangedListener(watcher);
        etTravelType.addTextChangedListener(watcher);
        etCity.addTextChangedListener(watcher);
        etStartDate.addTextChangedListener(watcher);
        etEndDate.addTextChangedListener(watcher);
        etAllowanceType.addTextChangedListener(watcher);
        etOwner.addTextChangedListener(watcher);
        etReason.addTextChangedListener(watcher);
        etHotelCity.addTextChangedListener(watcher);
        etCompanyCar.addTextChangedListener(watcher);
        etInvoiceType.addTextChangedListener(watcher);
        etInvoiceTax.addTextChangedListener(watcher);

        // Amount changed: an empty amount zeroes the second currency, norm and CNY sums; otherwise
        // it recomputes all three in a fixed order.
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    etMoney2.setText("0");
                    etNormCurrencySum.setText("0");
                    etCNYCurrencySum.setText("0");
                } else {
                    //换算为第二币种金额
                    double trueMoney = AccountUtils.INSTANCE.parseFormatMoney(s.toString());
                    // Converts only when the two currency codes differ and the cache exists; the
                    // first entry whose from/to pair matches is used. Example: amount 100 with
                    // exchange "7" gives 700, and with no match 100 is copied unconverted.
                    if (!etCurrency.getText().toString().equals(etCurrency2.getText().toString()) && currencyResultCache != null) {
                        for (CurrencyResult currencyResult : currencyResultCache) {
                            if (currencyResult.getCurrencyF().equals(etCurrency.getText().toString()) && currencyResult.getCurrencyT().equals(etCurrency2.getText().toString())) {
                                trueMoney = CurrencyUtils.multiply(trueMoney, Double.valueOf(currencyResult.getExchange()));
                                break;
                            }
                        }
                    }
                    // Setting this text fires etMoney2's watcher, which fills etMoney3 in turn.
                    etMoney2.setText(String.valueOf(trueMoney));

                    double money = AccountUtils.INSTANCE.parseFormatMoney(s.toString());
                    double normRate;
                    //本位币计算
                    if (tilNormRate.getVisibility() == View.VISIBLE) {
                        String rate = etNormRate.getText().toString();
                        if (!TextUtils.isEmpty(rate)) {
                            normRate = AccountUtils.INSTANCE.parseFormatRateMoney(rate);
                            etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normRate * money)));
                        } else {
                            etNormCurrencySum.setText("0");
                        }
                    }
                    double cnyRate;
                    //集团基准货币
                    if (tilCNYCurrencyRate.getVisibility() == View.VISIBLE) {
                        if (isCNYCurrency && etCurrency.getText().toString().equals("CNY")) {
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(money)));
                        } else {
                            if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                                cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                                if (!TextUtils.isEmpty(etNormRate.getText())) {
                                    // Reuses the norm sum produced a few lines earlier; amount 100
                                    // with norm rate 6.5 and CNY rate 1.2 gives 780.
                                    double normCurrencySum = new Double(etNormCurrencySum.getText().toString());
                                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normCurrencySum * cnyRate)));
                                } else if (isNormCurrency) {
                                    double normMoney = moneyEditText.getMoney();
                                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(normMoney * cnyRate)));
                                } else {
                                    etCNYCurrencySum.setText("0");
                                }
                            } else {
                                etCNYCurrencySum.setText("0");
                            }
                        }
                    }
                }
            }
        });

        //税率百分数输入监听
        etInvoiceTax.addTextChangedListener(new PercentDoubeChangeListener(etInvoiceTax, getActivity()));

        // Second amount changed: multiplies by the company exchange rate stored in preferences for
        // etCurrency2 and the account's company. With no stored rate the value is copied
        // unchanged, and an empty field sets the third amount to "0". Example: 700 at rate 0.5
        // gives 350.
        etMoney2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    etMoney3.setText("0");
                } else {
                    double money = AccountUtils.INSTANCE.parseFormatMoney(s.toString());
                    ExchangeRate exchangeRate = PreferenceUtils.getInstance(getActivity()).getCompanyExchangeRate(etCurrency2.getText().toString(), account.getCompanyId());
                    if (exchangeRate != null) {
                        money = CurrencyUtils.multiply(money, exchangeRate.getRate());
                    }
                    etMoney3.setText(String.valueOf(money));
                }
            }
        });

        // For records with a V2 invoice id, etSeats shows the audit info, or is cleared when there
        // is none.
        if (!TextUtils.isEmpty(account.getInvoiceIdV2())) {
            account.setInvoiceIdV2(account.getInvoiceIdV2());
            if (!TextUtils.isEmpty(account.getDepartDepthPath()))
                account.setDepartDepthPath(account.getDepartDepthPath());
            if (!TextUtils.isEmpty(account.getDepthPath()))
                account.setDepthPath(account.getDepthPath());
            if (!TextUtils.isEmpty(account.getAuditInfo()))
                etSeats.setText(account.getAuditInfo());
            else
                etSeats.setText("");
        }
        //发票
        if (!TextUtils.isEmpty(account.getOid()) || !TextUtils.isEmpty(account.getInvoiceId())) {
            // Invoice-linked records: pay, pay account and date pickers swallow touches, and
            // amount, currency and tax deduct are locked. This runs after the mode branch, so it
            // overrides the edit-mode listeners.
            etPay.setOnTouchListener(new SimpleEatTouch());
            etPayAccount.setOnTouchListener(new SimpleEatTouch());
            etDate.setOnTouchListener(new SimpleEatTouch());
            etRateDate.setOnTouchListener(new SimpleEatTouch());
            moneyEditText.setEnabled(false);
            etCurrency.setEnabled(false);
            etMoney2.setEnabled(false);
            etCurrency2.setEnabled(false);
            layout_tax_deduct.setClickable(false);
            // The invoice type field is always hidden here; the tax field is shown only for
            // account type 16.
            tilInvoiceType.setVisibility(View.GONE);
            if (account.getAccountsType() == 16) {
                tilInvoiceTax.setVisibility(View.VISIBLE);
                if (account.getTaxRate() != 0.0) {
                    // Stored rate is a fraction shown as a whole percent, and the cast drops any
                    // decimal part, so 0.065 shows as "6%".
                    int rate = (int) (100 * account.getTaxRate());
                    etInvoiceTax.setText(rate + "%");
                }
            } else {
                tilInvoiceTax.setVisibility(View.GONE);
            }

            // Shows the name of the company pay account whose package id matches the record; there
            // is no break, so the last match in the list wins.
            ArrayList<PayAccount> payAccounts = PreferenceUtils.getInstance(getActivity()).getPayAccount(account.getCompanyId());
            if (!CommonUtils.INSTANCE.isListEmpty(payAccounts)) {
                for (PayAccount pa : payAccounts) {
                    if (pa.getPackageId().equals(account.getPackageId())) {
                        etPayAccount.setText(pa.getName());
                    }
                }
            }
        }

        // The commitment label turns black when checked and red when unchecked; the colour only
        // changes on later check events, not at setup.
        cbAllowanceCommitment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvAllowanceCommitment.setTextColor(Color.BLACK);
                } else {
                    tvAllowanceCommitment.setTextColor(Color.RED);
                }
            }
        });

        // Adapter callbacks for the attachment grid: add opens a chooser, delete removes by
        // position, and click opens a preview.
        accountAttachmentAdapter.setOperationListener(new AccountAttachmentAdapter.ItemOperationListener() {
            @Override
            public void addMoreImage() {
                PopMenuUtil.showPopMenu(getActivity(), R.layout.dialog_comment_choose_attachment, rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            // Camera: the file name is fixed in currentPhotoName before capture,
                            // and a missing parent folder is created first so the capture has
                            // somewhere to write.
                            case R.id.tv_dialog_choose_photograph:

                                PopMenuUtil.dismissPopMenu();
                                currentPhotoName = System.currentTimeMillis() + ".jpg";
                                File file = new File(Environment.getExternalStorageDirectory(), "/sscl/" + currentPhotoName);
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                Uri imageUri = Uri.fromFile(file);
                                getTakePhoto().onPickFromCapture(imageUri);

                                break;
                            // Gallery: asks for the company limit minus current attachments; with
                            // a limit of 9 and 3 attached, up to 6 can be picked.
                            case R.id.tv_dialog_choose_gallery:

                                PopMenuUtil.dismissPopMenu();
                                int accountMaxAccachments = company != null ? company.getAccountMaxAttachments() : 0;
                                getTakePhoto().onPickMultiple(accountMaxAccachments - fileRepertories.size());

                                break;
                            case R.id.tv_dialog_choose_cancell:

                                PopMenuUtil.dismissPopMenu();
                                break;
                        }
                    }
                }, new int[]{R.id.tv_dialog_choose_photograph, R.id.tv_dialog_choose_gallery, R.id.tv_dialog_choose_cancell});
            }

            @Override
            public void delete(int position) {
                // Removes by adapter position and refreshes the whole list so that later positions
                // shift down.
                fileRepertories.remove(position);
                accountAttachmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position) {
                // Opens the preview with start type 0 and the chosen attachment passed as
                // Serializable extra "simple_data".
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                intent.putExtra("start_type", 0);
                intent.putExtra("simple_data", (Serializable) fileRepertories.get(position));
                startActivity(intent);
            }
        });
    }

    private void initUiVisiblityByAccount() {

        // The currency field and til are reset to visible and enabled before branching; the
        // currency field is hidden again further down if the company has no default exchange rate.
        etCurrency.setVisibility(View.VISIBLE);
        til.setVisibility(View.VISIBLE);

        etCurrency.setEnabled(true);

        // Only one branch runs per account type, and each branch makes its own set of layouts
        // visible; layouts not named in a branch keep the visibility they already had.
        if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            tilAllowanceName.setVisibility(View.VISIBLE);
            tilCity.setVisibility(View.VISIBLE);
            tilAllowanceType.setVisibility(View.VISIBLE);
            tilStartDate.setVisibility(View.VISIBLE);
            tilEndDate.setVisibility(View.VISIBLE);
        } else if (account.getAccountsType() == 17 || account.getAccountsType() == 15) {
            tilReason.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
            recyclerViewReason.setVisibility(View.VISIBLE);
            tilCity.setVisibility(View.VISIBLE);
            // Type 17 takes its suggestions from hint_other_nucleic_testing and type 15 from
            // hint_food; tapping a suggestion replaces the reason text.
            reasonAdapter = new AccountOptionAdapter(getActivity(), CommonUtils.INSTANCE.arrayToList(getResources().getStringArray(account.getAccountsType() == 17 ? R.array.hint_other_nucleic_testing : R.array.hint_food)), account.getAccountsType());
            reasonAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    etReason.setText(reasonAdapter.getItem(position));
                }
            });
            recyclerViewReason.setAdapter(reasonAdapter);
            // Gives each suggestion its small and normal padding offsets.
            recyclerViewReason.addItemDecoration(new SpacingDecoration(0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding)));
        } else if (account.getAccountsType() == 16) {
            // For type 16 the radio group is hidden, and hotel name, hotel city, date range and
            // invoice tax are shown with hotel-name suggestions.
            layout_tax_deduct.setVisibility(View.GONE);
            tilHotelName.setVisibility(View.VISIBLE);
            tilHotelCity.setVisibility(View.VISIBLE);
            tilStartDate.setVisibility(View.VISIBLE);
            tilEndDate.setVisibility(View.VISIBLE);
            tilInvoiceTax.setVisibility(View.VISIBLE);
            recyclerViewHotel.setVisibility(View.VISIBLE);
            hotelAdapter = new AccountOptionAdapter(getActivity(), CommonUtils.INSTANCE.arrayToList(getResources().getStringArray(R.array.hint_hotel)), account.getAccountsType());
            hotelAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    etHotelName.setText(hotelAdapter.getItem(position));
                }
            });
            recyclerViewHotel.setAdapter(hotelAdapter);
            recyclerViewHotel.addItemDecoration(new SpacingDecoration(0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding)));
        } else if (account.getAccountsType() == 13) {
            tilDept.setVisibility(View.VISIBLE);
            tilArrive.setVisibility(View.VISIBLE);
            tilTravelType.setVisibility(View.VISIBLE);
            tilCity.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
            recyclerViewTraffic.setVisibility(View.VISIBLE);
            trafficAdapter = new AccountOptionAdapter(getActivity(), CommonUtils.INSTANCE.arrayToList(getResources().getStringArray(R.array.hint_traffic)), account.getAccountsType());
            trafficAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // A traffic suggestion goes into whichever of departure or arrival has focus;
                    // if neither has focus the tap does nothing.
                    if (etDept.isFocused()) {
                        etDept.setText(trafficAdapter.getItem(position));
                    } else if (etArrive.isFocused()) {
                        etArrive.setText(trafficAdapter.getItem(position));
                    }
                }
            });
            recyclerViewTraffic.setAdapter(trafficAdapter);
            recyclerViewTraffic.addItemDecoration(new SpacingDecoration(0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding)));
        } else if (account.getAccountsType() == 12) {
            // Touches on departure and arrival go to this fragment's onTouch instead of the
            // suggestion list used for type 13.
            etDept.setOnTouchListener(this);
            etArrive.setOnTouchListener(this);
            tilDept.setVisibility(View.VISIBLE);
            tilArrive.setVisibility(View.VISIBLE);
            tilMile.setVisibility(View.VISIBLE);
            tilRoad.setVisibility(View.VISIBLE);
            tilOil.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
        } else if (account.getAccountsType() == 19 || account.getAccountsType() == 20 || account.getAccountsType() == 21 || account.getAccountsType() == 22) {
            etDept.setOnTouchListener(this);
            etArrive.setOnTouchListener(this);
            tilDept.setVisibility(View.VISIBLE);
            tilArrive.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
            tilCompanyCar.setVisibility(View.VISIBLE);
        } else {
            etDept.setOnTouchListener(this);
            etArrive.setOnTouchListener(this);
            tilDept.setVisibility(View.VISIBLE);
            tilArrive.setVisibility(View.VISIBLE);
            tilSeats.setVisibility(View.VISIBLE);
            tilDate.setVisibility(View.VISIBLE);
            // A non-empty order id or a corporate account takes precedence over the per-type cases
            // below. Types 10 and 11 then show the travel-information field with their own hint,
            // other types hide it, and the train-ticket layout is always hidden here.
            if (!TextUtils.isEmpty(account.getOid()) || account.isCorpAccounts()) {
                if (account.getAccountsType() == 10) {
                    tilTravelInformation.setVisibility(View.VISIBLE);
                    tilTravelInformation.setHint("航班号*");
                } else if (account.getAccountsType() == 11) {
                    tilTravelInformation.setVisibility(View.VISIBLE);
                    tilTravelInformation.setHint("车次*");
                } else {
                    tilTravelInformation.setVisibility(View.GONE);
                }
                layout_train_ticket.setVisibility(View.GONE);
            } else if (account.getAccountsType() == 14) {
                tilSeats.setVisibility(View.GONE);
                layout_tax_deduct.setVisibility(View.VISIBLE);
                tv_tax_deduct_txt.setText("是否实名票*");
                layout_train_ticket.setVisibility(View.VISIBLE);
            } else if (account.getAccountsType() == 9) {
                layout_tax_deduct.setVisibility(View.VISIBLE);
                tv_tax_deduct_txt.setText("是否实名票*");
                layout_train_ticket.setVisibility(View.VISIBLE);
            } else if (account.getAccountsType() == 10) {
                tilTravelInformation.setVisibility(View.VISIBLE);
                tilTravelInformation.setHint("航班号*");
                layout_train_ticket.setVisibility(View.VISIBLE);
            } else if (account.getAccountsType() == 11) {
                tilTravelInformation.setVisibility(View.VISIBLE);
                tilTravelInformation.setHint("车次*");
                layout_train_ticket.setVisibility(View.VISIBLE);
            }
        }

        // Multi-currency needs both a non-empty company id and a stored default exchange rate for
        // that company; otherwise the currency field and the whole currency block are hidden and
        // hasMultiCurrency is false.
        if (!TextUtils.isEmpty(account.getCompanyId()) && PreferenceUtils.getInstance(getActivity()).getDefaultCompanyExchangeRate(account.getCompanyId()) != null) {
            layoutCurrency.setVisibility(View.VISIBLE);
            hasMultiCurrency = true;
            currencyResultCache = new HashSet<>();
            //初始化添加一次原始币种记录
            CurrencyResult currencyResult = new CurrencyResult();
            currencyResult.setCurrencyF(account.getCurrency());
            // When currency2 is empty the pair maps the currency to itself. For example, currency
            // "USD" with no currency2 gives USD→USD, and both result and exchange hold the
            // account's exchangeRate as text.
            currencyResult.setCurrencyT(TextUtils.isEmpty(account.getCurrency2()) ? account.getCurrency() : account.getCurrency2());
            currencyResult.setResult(String.valueOf(account.getExchangeRate()));
            currencyResult.setExchange(String.valueOf(account.getExchangeRate()));
            currencyResultCache.add(currencyResult);
        } else {
            etCurrency.setVisibility(View.GONE);
            layoutCurrency.setVisibility(View.GONE);
            hasMultiCurrency = false;
        }
    }

    private ArrayList invoiceRelevantData(String s) {

        // The seat lookup runs on the IO scheduler and its result is delivered on the main thread,
        // so invoiceMessageList is only assigned once the response arrives.
        NetUtils.getInstance(getActivity()).getRetrofit().create(TravelService.class)
                .getSeatByDict(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this.getActivity()) {

                    @Override
                    protected void onSuccess(@Nullable JsonElement jsonElement) {
                        // A null body leaves invoiceMessageList as it was.
                        if (jsonElement == null)
                            return;

                        invoiceMessageList = gson.fromJson(jsonElement, new TypeToken<ArrayList<InvoiceMessage>>() {
                        }.getType());
                        if (invoiceTypeWindow != null && invoiceTypeWindow.isShowing()) {
                            invoiceMessageAdapter = new InvoiceMessageAdapter(getActivity(), invoiceMessageList);
                            invoiceTypeWindow.setAdapter(invoiceMessageAdapter);
                            invoiceTypeWindow.show();
                        }
                    }

                });
        return invoiceMessageList;
    }

    //判断输入币种是本位币还是标准币
    private void isNormCurrency(String currency, String companyId) {
        // Reads the company exchange rates from preferences; an empty or missing list skips every
        // calculation and leaves both flags unchanged.
        ArrayList<ExchangeRate> companyExchangeRate = PreferenceUtils.getInstance(getActivity()).getCompanyExchangeRate();
        if (!CommonUtils.INSTANCE.isListEmpty(companyExchangeRate)) {
            for (ExchangeRate e : companyExchangeRate) {
                // Entries for other companies are ignored. If no entry matches companyId,
                // isNormCurrency and isCNYCurrency keep the values from the previous call, because
                // they are fields.
                if (e.getCompanyId().equals(companyId)) {
                    //判断输入币种是标准币还是其他币种
                    if (e.getCurrency().equals(currency)) {
                        // The chosen currency equals the company standard currency. If that
                        // currency is CNY, the typed amount is copied straight into the CNY total;
                        // otherwise the two-step conversion below runs.
                        isNormCurrency = true;
                        //所选币种为人民币且与标准币一致
                        if (e.getCurrency().equals("CNY") && currency.equals(e.getCurrency())) {
                            isCNYCurrency = true;
                            //折合标准币
                            etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(moneyEditText.getMoney())));
                        } else {
                            //折合为标准币
                            if (!TextUtils.isEmpty(etNormRate.getText())) {
                                // Standard-currency total is the amount times the standard rate.
                                // For example, an amount of 100 with a rate text of "6.5" gives
                                // 650, which MoneyUtils then formats.
                                double money = moneyEditText.getMoney();
                                double normRate = AccountUtils.INSTANCE.parseFormatRateMoney(etNormRate.getText().toString());
                                etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(money * normRate)));
                            }
                            //转换比例
                            if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                                TextUtils.isEmpty(etNormRate.getText());
                                double money = moneyEditText.getMoney();
                                if (isNormCurrency) {
                                    // With a standard rate, parses the standard-currency total
                                    // just written; without one, the amount itself is used. The
                                    // CNY total is that number times the CNY rate, for example
                                    // 650 × 1.2 = 780.
                                    double number = TextUtils.isEmpty(etNormRate.getText()) ? money : MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString()));
                                    double rate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(rate * number)));
                                } else {
                                    double normMoney = MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString()));
                                    double cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(cnyRate * normMoney)));
                                }
                            }
                        }
                        // Stops at the first matching entry so later entries cannot reset the
                        // flags.
                        break;
                    } else if (e.getCurrency().equals("CNY") && currency.equals(e.getCurrency())) {
                        isCNYCurrency = true;
                        isNormCurrency = false;
                        break;
                    } else {
                        // Clears both flags but keeps looping, so a later entry for the same
                        // company can still match.
                        isNormCurrency = false;
                        isCNYCurrency = false;
                    }
                }
            }
            // Neither standard currency nor CNY: the same two-step conversion runs, amount ×
            // standard rate, then that total × CNY rate. Each step is skipped when its rate field
            // is empty.
            if (!isNormCurrency && !isCNYCurrency) {
                if (!TextUtils.isEmpty(etNormRate.getText())) {
                    double money = moneyEditText.getMoney();
                    double normRate = AccountUtils.INSTANCE.parseFormatRateMoney(etNormRate.getText().toString());
                    etNormCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(money * normRate)));
                }
                //转换比例
                if (!TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                    double normMoney = MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString()));
                    double cnyRate = AccountUtils.INSTANCE.parseFormatRateMoney(etCNYCurrencyRate.getText().toString());
                    etCNYCurrencySum.setText(MoneyUtils.formateBigDecimal(new BigDecimal(cnyRate * normMoney)));
                }
            }
        }
    }

    //计算几种币种的名称框的宽度,取最大值
    private int measureCurrencyWidth(ArrayList<Currency> currencies) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = 0;
        Paint textPaint = new Paint();
        // Text size is in pixels, so 14 is scaled by display density; a density of 3 gives 42 px.
        textPaint.setTextSize(14 * dm.density);//设置文字大小，注意：这里文字单位是像素为单位，要做一下转换

        for (Currency currency : currencies) {
            // Each label is measured as name, slash, code, the same form the currency box shows.
            float textLength = textPaint.measureText(currency.getName() + "/" + currency.getCode());
            // Keeps the largest measured width, truncated to int; an empty list returns 0.
            if (width > textLength) {
                continue;
            } else {
                width = (int) (textLength);
            }

        }

        return width;
    }

    /**
     * Returns true only when every visible rule passes, no over-limit dialog was raised, and
     * checkProxy accepts the entry or owner is an auth boss. Most field errors and prompts appear
     * only when check is true. The over-limit dialog also needs check, so with check false an
     * over-limit entry can still return true. Values are written into account as they are read, so
     * a false result can leave the entity partly updated.
     */
    private boolean prepared(boolean check) {
        boolean canAccount;

        // Cleared by any failing rule, but later blocks still run, so every invalid field is
        // marked in one pass.
        boolean isSubmit = true;

        // Runs first because the zero-amount rule below and the currency step read the base amount
        // back from account.
        account.setAccountsSumMoney(moneyEditText.getMoney());

        // Types 15 to 18 are exempt. For other types, a zero amount needs a remark, and this error
        // is raised whatever check is.
        if (account.getAccountsType() != 15 && account.getAccountsType() != 16
                && account.getAccountsType() != 17 && account.getAccountsType() != 18
                && tilRemark.getVisibility() == View.VISIBLE) {
            if (moneyEditText.getMoney() == 0) {
                if (TextUtils.isEmpty(etRemark.getText())) {
                    isSubmit = false;
                    c_2.i("请在备注栏填写金额为0的原因");
                    tilRemark.setError(" ");
                }
            } else {
                tilRemark.setErrorEnabled(false);
                tilRemark.setError("");
            }
        }

        // A cleared remark is stored as an empty string, so the old text does not survive.
        if (tilRemark.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etRemark.getText())) {
                account.setAccountsRemarks(etRemark.getText().toString());
            } else {
                account.setAccountsRemarks("");
            }
        }

        // The road amount must be text that Double.valueOf can parse.
        if (tilRoad.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etRoad.getText())) {
                isSubmit = false;
                if (check) {
                    tilRoad.setError(" ");
                }
            } else {
                tilRoad.setError("");
                account.setRoadMoney(Double.valueOf(etRoad.getText().toString()));
            }
        }


        // Travel type, company car and seats all write setAuditInfo. When more than one is
        // visible, the last one written (seats) wins.
        if (tilTravelType.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etTravelType.getText())) {
                isSubmit = false;
                if (check) {
                    tilTravelType.setError(" ");
                }
            } else {
                tilTravelType.setError("");
                System.out.println("eeees");
                account.setAuditInfo(etTravelType.getText().toString());

            }
        }

        // Reason, allowance name and hotel name all write setAccountsDescription; the hotel name,
        // written last, wins when it is visible.
        if (tilReason.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etReason.getText())) {
                isSubmit = false;
                if (check) {
                    tilReason.setError(" ");
                }
            } else {
                tilReason.setError("");
                account.setAccountsDescription(etReason.getText().toString());
            }
        }

        if (tilAllowanceName.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etAllowanceName.getText())) {
                isSubmit = false;
                if (check) {
                    tilAllowanceName.setError(" ");
                }
            } else {
                tilAllowanceName.setError("");
                account.setAccountsDescription(etAllowanceName.getText().toString());
            }
        }

        if (tilAllowanceType.getVisibility() == View.VISIBLE) {
            // In personal mode an empty allowance type passes, and on a pass the error display is
            // switched off.
            if (TextUtils.isEmpty(etAllowanceType.getText()) && !personalMode) {
                isSubmit = false;
                if (check) {
                    tilAllowanceType.setErrorEnabled(true);
                    tilAllowanceType.setError(" ");
                }
            } else {
                tilAllowanceType.setErrorEnabled(false);
            }
        }

        if (layoutAllowanceCommitment.getVisibility() == View.VISIBLE) {
            if (!cbAllowanceCommitment.isChecked()) {
                isSubmit = false;
                tvAllowanceCommitment.setTextColor(Color.RED);
            } else {
                tvAllowanceCommitment.setTextColor(Color.BLACK);
            }
        }

        // Fails on empty text. For types 9, 10 and 11 it also fails when the account has no depth
        // path while its stored end value is non-empty and not all digits. For example, type 10
        // with end value "X" and no depth path fails even though the field has text. On a pass the
        // text becomes the end value and, except for type 22, the city.
        if (tilArrive.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etArrive.getText()) ||
                    (TextUtils.isEmpty(account.getDepthPath()) && !TextUtils.isEmpty(account.getAccountsEndData()) && !TextUtils.isDigitsOnly(account.getAccountsEndData()) &&
                            (account.getAccountsType() == 10 || account.getAccountsType() == 11 || account.getAccountsType() == 9))) {
                isSubmit = false;
                if (check) {
                    tilArrive.setError(" ");
                }
            } else {
                tilArrive.setError("");
                account.setAccountsEndData(etArrive.getText().toString());
                if (account.getAccountsType() != 22) {
                    account.setCity(etArrive.getText().toString());
                }
            }
        }

        // Copied before the currency step because that step compares account currencies.
        account.setCurrency(etCurrency.getText().toString());

        // Unlike the other fields, an empty company car also clears the audit info before failing.
        if (tilCompanyCar.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etCompanyCar.getText())) {
                System.out.println("adeeeeeeeeessssss");

                account.setAuditInfo(etCompanyCar.getText().toString());
                tilCompanyCar.setError("");
            } else {
                account.setAuditInfo("");
                if (check) {
                    tilCompanyCar.setError(" ");
                }
                isSubmit = false;
            }
        }

        // The account date defaults to now when the date field is hidden or empty. Traffic types
        // keep the typed text; other types are converted from yy/MM/dd to yyyy-MM-dd HH:mm:ss. The
        // start and end date blocks below may replace it.
        if (tilDate.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etDate.getText())) {
                account.setAccountDate(DateUtils.getLongDate(System.currentTimeMillis()));
            } else {
                if (AccountUtils.INSTANCE.isTraffic(account.getAccountsType())) {
                    account.setAccountDate(etDate.getText().toString());
                } else {
                    account.setAccountDate(DateUtils.getShortDate(etDate.getText().toString(), "yy/MM/dd", "yyyy-MM-dd HH:mm:ss"));
                }
            }
        } else {
            account.setAccountDate(DateUtils.getLongDate(System.currentTimeMillis()));
        }

        // Same rule as the arrival field, applied to the departure depth path and the start value.
        if (tilDept.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etDept.getText()) ||
                    (TextUtils.isEmpty(account.getDepartDepthPath()) && !TextUtils.isEmpty(account.getAccountsStartData()) && !TextUtils.isDigitsOnly(account.getAccountsStartData()) &&
                            (account.getAccountsType() == 10 || account.getAccountsType() == 11 || account.getAccountsType() == 9))) {
                isSubmit = false;
                if (check) {
                    tilDept.setError(" ");
                }
            } else {
                tilDept.setError("");
                account.setAccountsStartData(etDept.getText().toString());
            }
        }

        // A train number is required only for types 10 and 11.
        if (tilTravelInformation.getVisibility() == View.VISIBLE && (account.getAccountsType() == 10 || account.getAccountsType() == 11)) {
            if (TextUtils.isEmpty(etTravelInformation.getText())) {
                isSubmit = false;
                if (check) {
                    tilTravelInformation.setError(" ");
                }
            } else {
                tilTravelInformation.setError(null);
                account.setTrafficNo(etTravelInformation.getText().toString());
            }

            // For a personally paid type 11 entry with date, both stations, train number, first
            // customer staff id and owner name all present, these values are copied into
            // trafficNoInfo. It runs after the date block, so getAccountDate is already filled,
            // and it reads customer 0, so the customer list must have an entry.
            if (tilTravelInformation.getVisibility() == View.VISIBLE && account.getAccountsType() == 11 && !account.isCorpAccounts()
                    && account.getAccountDate() != null && !TextUtils.isEmpty(account.getAccountDate()) && !TextUtils.isEmpty(account.getAccountsStartData()) && !TextUtils.isEmpty(account.getAccountsEndData())
                    && !TextUtils.isEmpty(etTravelInformation.getText().toString()) && !TextUtils.isEmpty(account.getCustomerList().get(0).getStaffId()) && !TextUtils.isEmpty(etOwner.getText().toString())) {
                trafficNoInfo.setAccountsId(account.getAccountsId());
                trafficNoInfo.setDepartureTime(DateUtils.getLongTime(account.getAccountDate()));
                trafficNoInfo.setFromStation(account.getAccountsStartData());
                trafficNoInfo.setToStation(account.getAccountsEndData());
                trafficNoInfo.setTrainNo(etTravelInformation.getText().toString());
                StaffInfo tempStaffInfo = new StaffInfo();
                tempStaffInfo.setStaffId(account.getCustomerList().get(0).getStaffId());
                tempStaffInfo.setStaffUserName(etOwner.getText().toString());
                trafficNoInfo.setStaff(tempStaffInfo);
            }
        }

        // City and hotel city also need a depth path on the account, so typed text alone fails.
        // Both write setCity and override the city set from the arrival field.
        if (tilCity.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etCity.getText()) || TextUtils.isEmpty(account.getDepthPath())) {
                isSubmit = false;
                if (check) {
                    tilCity.setError(" ");
                }
            } else {
                tilCity.setError("");
                account.setCity(etCity.getText().toString());
            }
        }

        if (tilHotelCity.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etHotelCity.getText()) || TextUtils.isEmpty(account.getDepthPath())) {
                isSubmit = false;
                if (check) {
                    tilHotelCity.setErrorEnabled(true);
                    tilHotelCity.setError(" ");
                }
            } else {
                tilHotelCity.setError("");
                account.setCity(etHotelCity.getText().toString());
            }
        }

        // The start is stored as the getCommonTime number turned into a string, so later code can
        // compare it with Long.valueOf. A result of 1 from DateUtils.before(end, start) marks the
        // start field whatever check is. Allowance types take their account date from the start
        // text.
        if (tilStartDate.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etStartDate.getText())) {
                account.setAccountsStartData(String.valueOf(DateUtils.getCommonTime(etStartDate.getText().toString())));
                if (!TextUtils.isEmpty(account.getAccountsEndData())
                        && DateUtils.before(Long.valueOf(account.getAccountsEndData()), Long.valueOf(account.getAccountsStartData())) == 1) {
                    tilStartDate.setError(" ");
                    isSubmit = false;
                } else {
                    tilStartDate.setError("");
                }
            }

            if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
                account.setAccountDate(DateUtils.getShortDate(etStartDate.getText().toString(), "yy/MM/dd", "yyyy-MM-dd HH:mm:ss"));
            }
        }
        // The end is compared with the start stored just above, so this block must follow the
        // start block, and Long.valueOf needs a numeric start value. Type 16 takes its account
        // date from the end text.
        if (tilEndDate.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etEndDate.getText())) {
                account.setAccountsEndData(String.valueOf(DateUtils.getCommonTime(etEndDate.getText().toString())));
                if (1 == DateUtils.before(Long.valueOf(account.getAccountsEndData()), Long.valueOf(account.getAccountsStartData()))) {
                    tilEndDate.setError(" ");
                    isSubmit = false;
                } else {
                    tilEndDate.setError("");
                }
                if (account.getAccountsType() == 16) {
                    account.setAccountDate(DateUtils.getShortDate(etEndDate.getText().toString(), "yy/MM/dd", "yyyy-MM-dd HH:mm:ss"));
                }
            } else {
                tilEndDate.setError(" ");
            }
        }
        // Kilometres and oil are parsed as doubles. The oil value goes to setAccountsMoney, not to
        // the sum amount.
        if (tilMile.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etMile.getText())) {
                isSubmit = false;
                if (check) {
                    tilMile.setError(" ");
                }
            } else {
                tilMile.setError("");
                account.setAccountsKilometres(Double.valueOf(etMile.getText().toString()));
            }
        }
        if (tilOil.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etOil.getText())) {
                isSubmit = false;
                if (check) {
                    tilOil.setError(" ");
                }
            } else {
                tilOil.setError("");
                account.setAccountsMoney(Double.valueOf(etOil.getText().toString()));
            }
        }
        // The owner is required only when preferences hold a current company.
        if (tilOwner.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etOwner.getText()) || PreferenceUtils.getInstance(getActivity()).getCurrentCompany() == null) {
                tilOwner.setError("");
            } else {
                isSubmit = false;
                if (check) {
                    tilOwner.setError(" ");
                }
            }
        }
        if (tilHotelName.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etHotelName.getText())) {
                isSubmit = false;
                if (check) {
                    tilHotelName.setError(" ");
                }
            } else {
                tilHotelName.setError("");
                account.setAccountsDescription(etHotelName.getText().toString());
            }
        }
        // The ticket is trimmed and upper-cased before it is stored; for example, " g123 " becomes
        // "G123".
        if (layout_train_ticket.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_train_ticket.getText())) {
                isSubmit = false;
                if (check) {
                    layout_train_ticket.setError(" ");
                }
            } else {
                layout_train_ticket.setError("");
                account.setTicket(et_train_ticket.getText().toString().trim().toUpperCase());
            }
        }
        if (tilSeats.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etSeats.getText())) {
                isSubmit = false;
                if (check) {
                    tilSeats.setError(" ");
                }
            } else {
                tilSeats.setError("");
                System.out.println("wqqqqqqq");

                account.setAuditInfo(etSeats.getText().toString());
            }
        }
        if (tilInvoiceType.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etInvoiceType.getText())) {
                isSubmit = false;
                if (check) {
                    tilInvoiceType.setError(" ");
                }
            } else {
                tilInvoiceType.setError("");
                account.setInvoiceType(etInvoiceType.getText().toString());
            }
        }
        // Fails when nothing is left after removing "%". Otherwise it rejects text longer than
        // three characters or a number above 40, so "13%" passes while "5.5%" (four characters)
        // and "41" fail.
        if (tilInvoiceTax.getVisibility() == View.VISIBLE) {
            if (etInvoiceTax.getText().toString().replaceAll("%", "").equals("") || etInvoiceTax.getText().toString().equals("%")) {
                isSubmit = false;
                if (check) {
                    tilInvoiceTax.setError(" ");
                }
            } else {
                if (etInvoiceTax.getText().toString().length() > 3 || etInvoiceTax.getText().toString().length() < 0 || Double.valueOf(etInvoiceTax.getText().toString().replaceAll("%", "")) > 40) {
                    isSubmit = false;
                    if (check) {
                        tilInvoiceTax.setError(" ");
                    }
                    Toast.makeText(getContext(), "发票税率请输入在1-40之间的整数", Toast.LENGTH_SHORT).show();
                } else {
                    // percent value to rate, two decimals
                    String temp = etInvoiceTax.getText().toString().replaceAll("%", "");
                    // For example, "13%" gives 13 / 100 = 0.13 and "7" gives 0.07. Text that is
                    // not a number makes the BigDecimal constructor throw.
                    BigDecimal bg = new BigDecimal(temp);
                    double doubletemp = bg.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tilInvoiceTax.setError("");
                    account.setTaxRate(doubletemp);
                }
            }
        }

        // If base and second currency match, the second amount equals the base at rate 1, and the
        // third uses the company rate for the second currency: 100 at 6.5 gives 650. With no
        // stored rate, the third equals the second. If the currencies differ, the typed amounts
        // are parsed and the base rate is second over base: 720 / 100 = 7.2. A zero base amount
        // skips the division and keeps the previous rate.
        if (hasMultiCurrency) {
            account.setCurrency2(etCurrency2.getText().toString());
            account.setCurrency3(etCurrency3.getText().toString());
            if (account.getCurrency().equals(account.getCurrency2())) {
                account.setAccountsSumMoney2(account.getAccountsSumMoney());
                account.setExchangeRate(1d);
                ExchangeRate exchangeRate = PreferenceUtils.getInstance(getActivity()).
                        getCompanyExchangeRate(account.getCurrency2(), account.getCompanyId());
                if (exchangeRate != null) {
                    account.setExchangeRate2(exchangeRate.getRate());
                    account.setAccountsSumMoney3(CurrencyUtils.multiply(
                            account.getAccountsSumMoney2(), account.getExchangeRate2()));
                } else {
                    account.setExchangeRate2(1.0);
                    account.setAccountsSumMoney3(account.getAccountsSumMoney2());
                }
            } else {
                account.setAccountsSumMoney2(AccountUtils.INSTANCE.parseFormatMoney(etMoney2.getText().toString()));
                if (account.getAccountsSumMoney() != 0)
                    account.setExchangeRate(CurrencyUtils.divide(account.getAccountsSumMoney2(), account.getAccountsSumMoney()));
                account.setAccountsSumMoney3(AccountUtils.INSTANCE.parseFormatMoney(etMoney3.getText().toString()));
            }
        } else {
            // Single currency: all three currencies and amounts equal the base, and both rates are
            // 1.
            account.setCurrency2(account.getCurrency());
            account.setAccountsSumMoney2(account.getAccountsSumMoney());
            account.setExchangeRate(1d);
            account.setCurrency3(account.getCurrency());
            account.setAccountsSumMoney3(account.getAccountsSumMoney());
            account.setExchangeRate2(1d);
        }

        // An allowance policy's type replaces the account type; any other policy only contributes
        // its id.
        if (accountPolicy != null) {
            if (AccountUtils.INSTANCE.isAllowance(accountPolicy.getAccountsType())) {
                account.setAccountsType(accountPolicy.getAccountsType());
            }
            account.setAccountPolicyId(accountPolicy.getAccountsPolicyId());
        }
        // When no reason is selected, the exceed reason is cleared to null.
        if (tilExceed.getVisibility() == View.VISIBLE && exceedReasonAdapter != null) {
            if (exceedReasonAdapter.getSelected() != RecyclerView.NO_POSITION) {
                account.setExceedReasonId(exceedReasonAdapter.getItem(exceedReasonAdapter.getSelected()).getExceedReasonId());
            } else {
                account.setExceedReasonId(null);
            }
        }
        if (tilPay.getVisibility() == View.VISIBLE) {
            // Company payment only when the text equals the pay_type_company string. The
            // attachment rule below reads this flag.
            account.setCorpAccounts(getString(R.string.pay_type_company).equals(etPay.getText().toString()));

        }

        // The pay account is required whenever its field is enabled, whatever its visibility or
        // check.
        if (etPayAccount.isEnabled() && TextUtils.isEmpty(etPayAccount.getText())) {
            isSubmit = false;
            tilPayAccount.setError(" ");
        } else {
            tilPayAccount.setError("");
        }

        // Types 9 and 14 require a yes/no choice; every other type is marked tax-deductible.
        if (account.getAccountsType() == 14 || account.getAccountsType() == 9) {
            if (!cb_tax_deduct_yes.isChecked() && !cb_tax_deduct_no.isChecked()) {
                if (check) {
                    String tishi = "";
                    if (account.getAccountsType() == 16) {
                        tishi = "请选择是否增值税专票";
                    } else if (account.getAccountsType() == 14 || account.getAccountsType() == 9) {
                        tishi = "请选择是否实名票";
                    }
                    Toast.makeText(getContext(), tishi, Toast.LENGTH_SHORT).show();
                }
                isSubmit = false;
            } else {
                if (cb_tax_deduct_no.isChecked()) {
                    account.setTaxDeduct(false);
                } else {
                    account.setTaxDeduct(true);
                    // Looks up the account type's tax rate in the stored type list, indexed by
                    // type in a SparseArray; with duplicate types the last entry wins.
                    List<AccountsType> accountsTypes = PreferenceUtils.getInstance(getActivity()).getAccountsType();
                    SparseArray<AccountsType> accountsTypeSparseArray = new SparseArray<>();
                    int size = accountsTypes.size();
                    for (int i = 0; i < size; i++) {
                        accountsTypeSparseArray.put(accountsTypes.get(i).getType(), accountsTypes.get(i));
                    }
                    AccountsType accountsType = accountsTypeSparseArray.get(account.getAccountsType());
                    // Without a usable rate, the tax rate becomes 0 and the pre-tax total equals
                    // the third amount. Otherwise the pre-tax total is the third amount / (1 +
                    // rate): 113 at 0.13 gives 100, formatted by MoneyUtils.formate.
                    if (accountsType == null || accountsType.getTaxRate() == null || accountsType.getTaxRate().doubleValue() == 0 || account.getTaxDeduct() == null || !account.getTaxDeduct()) {
                        account.setTaxRate(0.0);
                        double preTaxTotal = account.getAccountsSumMoney3() / (account.getTaxRate() + 1);
                        account.setPreTaxTotal(MoneyUtils.formate(preTaxTotal));
                    } else {
                        account.setTaxRate(accountsType.getTaxRate());
                        double preTaxTotal = account.getAccountsSumMoney3() / (accountsType.getTaxRate() + 1);
                        account.setPreTaxTotal(MoneyUtils.formate(preTaxTotal));
                    }
                }
            }
        } else {
            account.setTaxDeduct(true);
        }
        // Type 16 reads explicit rates and sums and replaces the values from the currency step. An
        // empty or "0" rate becomes 1, and an empty or "0" normalized sum becomes the sum; leaving
        // them empty is allowed only when isNormCurrency is true. The CNY rate and sum are always
        // required when visible.
        if (account.getAccountsType() == 16) {
            if (tilNormRate.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etNormRate.getText()) && !isNormCurrency) {
                    isSubmit = false;
                    if (check) {
                        tilNormRate.setError("  ");
                    }
                } else {
                    tilNormRate.setError("");
                    if (TextUtils.isEmpty(etNormRate.getText()) || etNormRate.getText().toString().equals("0")) {
                        account.setExchangeRate(1d);
                    } else {
                        account.setExchangeRate(MoneyUtils.formateExchangeRate(Double.valueOf(etNormRate.getText().toString())));
                    }
                }
            }
            if (tilNormCurrencySum.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etNormCurrencySum.getText()) && !isNormCurrency) {
                    isSubmit = false;
                    if (check) {
                        tilNormCurrencySum.setError("  ");
                    }
                } else {
                    tilNormCurrencySum.setError("");
                    if (TextUtils.isEmpty(etNormCurrencySum.getText()) || etNormCurrencySum.getText().toString().equals("0")) {
                        account.setAccountsSumMoney2(account.getAccountsSumMoney());
                    } else {
                        account.setAccountsSumMoney2(MoneyUtils.formate(new Double(etNormCurrencySum.getText().toString())));
                    }

                }
            }
            if (tilCNYCurrencyRate.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etCNYCurrencyRate.getText())) {
                    isSubmit = false;
                    if (check) {
                        tilCNYCurrencyRate.setError("  ");
                    }
                } else {
                    tilCNYCurrencyRate.setError("");
                    if (TextUtils.isEmpty(etCNYCurrencyRate.getText()) || etCNYCurrencyRate.getText().toString().equals("0")) {
                        account.setExchangeRate2(1d);
                    } else {
                        account.setExchangeRate2(MoneyUtils.formateExchangeRate(new Double(etCNYCurrencyRate.getText().toString())));
                    }

                }
            }
            if (tilCNYCurrencySum.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etCNYCurrencySum.getText())) {
                    isSubmit = false;
                    if (check) {
                        tilCNYCurrencySum.setError("  ");
                    }
                } else {
                    tilCNYCurrencySum.setError("");
                    account.setAccountsSumMoney3(MoneyUtils.formate(new Double(etCNYCurrencySum.getText().toString())));
                }
            }

            // record the time the exchange rate applies to
            if (tilRateDate.getVisibility() == View.VISIBLE) {
                // An empty rate date uses the current time through getLongAccountExchangeDate;
                // otherwise the typed text goes through getAccountExchangeDate.
                if (TextUtils.isEmpty(etRateDate.getText())) {
                    account.setTimeOfExchangeRate(DateUtils.getLongAccountExchangeDate(System.currentTimeMillis()));
                } else {
                    account.setTimeOfExchangeRate(DateUtils.getAccountExchangeDate(etRateDate.getText().toString()));
                }
            }


        }


        // A company with a positive attachment limit and the must-attach flag needs at least one
        // attachment. This applies to personally paid, non-allowance entries that have no invoice
        // id v2.
        if (company != null && company.getAccountMaxAttachments() != null && company.getAccountMaxAttachments() > 0
                && fileRepertories.size() == 0 && !account.isCorpAccounts() && company.getCompanyBasicConfig().getSetAccessoryMustExceptSubsidy() && TextUtils.isEmpty(this.account.getInvoiceIdV2()) && !AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            isSubmit = false;
            if (check) {
                Toast.makeText(getContext(), getString(R.string.explain_account_not_annex), Toast.LENGTH_SHORT).show();
            }
        }
        // Tax data is initialised only after every field rule has passed.
        if (isSubmit) {
            initTaxData();
        }

        // An over-limit, non-allowance entry, when check is set, shows a confirm dialog and makes
        // this call return false. Confirming only dismisses the dialog and calls trafficNoValidate
        // with trafficNoInfo.
        if (accountPolicy != null && check && isSubmit && AccountUtils.INSTANCE.isExceed(accountPolicy, account) && !AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {

            new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                    .setTitle(R.string.account_is_exceed)
                    .setMessage(R.string.account_is_exceed_continue_submit)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            trafficNoValidate(trafficNoInfo);
                        }
                    }).create().show();
            isSubmit = false;
        }
        if (isSubmit) {
            // && binds tighter than ||, so an auth-boss owner passes even when checkWith reaches
            // the error level. checkWith still runs in that case and receives check.
            canAccount = checkProxy.checkWith(account, getActivity(), check, accountPolicy) < CheckProxy.Companion.getERROR() || owner != null && owner.isAuthBoss();
        } else {
            canAccount = isSubmit;
        }

        return canAccount;

    }


    /**
     * 根据账目类型，查询额度标准
     */
    private void queryAccountPolicy() {
        // Takes the first cached policy matching type, owner policy and city package; its currency
        // becomes the target of changeCurrency, otherwise the account's own currency is used for
        // both arguments.
        CacheDB cacheDB = CacheDB.getInstance(getActivity());

        ArrayList<AccountPolicy> policies = cacheDB.queryAccountPolicies(account.getAccountsType(),
                owner == null ? "" : owner.getReimbursePolicyId(), cityPackageId);
        if (!CommonUtils.INSTANCE.isListEmpty(policies)) {
            accountPolicy = policies.get(0);
            changeCurrency(account.getCurrency(), accountPolicy.getCurrency());
        } else {
            accountPolicy = null;
            changeCurrency(account.getCurrency(), account.getCurrency());
        }
    }

    /**
     * Replaces accountPolicy by id and shows it as "name value currency"; a missing id clears
     * accountPolicy but leaves the allowance text as it was.
     */
    private void queryAccountPolicyById(String accountsPolicyId) {
        CacheDB cacheDB = CacheDB.getInstance(getActivity());
        AccountPolicy policy = cacheDB.queryAccountPolicy(accountsPolicyId);
        if(policy != null) {
            accountPolicy = policy;
            etAllowanceType.setText(accountPolicy.getDisplayName() + " " + accountPolicy.getValue() + " " + accountPolicy.getCurrency());
        } else {
            accountPolicy = null;
        }
    }

    /**
     * Only the empty case is handled here: it clears the policy and text, keeps the account
     * currency and re-enables manual amount entry, while a non-empty list is left for the caller
     * to match.
     */
    private void queryAllowanceAccountPolicies() {
        CacheDB cacheDB = CacheDB.getInstance(getActivity());
        allowancePolicies = cacheDB.queryAccountPolicies(account.getAccountsType(),
                owner == null ? "" : owner.getReimbursePolicyId(), cityPackageId, true);
        if (CommonUtils.INSTANCE.isListEmpty(allowancePolicies)) {
            accountPolicy = null;
            etAllowanceType.setText("");
            changeCurrency(account.getCurrency(), account.getCurrency());
            moneyEditText.setEnabled(true);
        }
    }

    /**
     * Builds a request body of the form {"select":[staffId]} and asks for that staff in the
     * current company.
     */
    private void queryStaff(String staffId) {
        JsonObject jsonObject = new JsonObject();

        JsonArray select = new JsonArray();
        select.add(staffId);

        jsonObject.add("select", select);

        Subscription subscription = NetUtils.getInstance(getActivity()).getRetrofit()
                .create(StaffService.class)
                .getStaffs(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    protected void onSuccess(JsonElement response) {
                        ArrayList<Staff> staffs = gson.fromJson(response,
                                new TypeToken<ArrayList<Staff>>() {
                                }.getType());
                        // The first returned staff supplies the displayed owner name and then
                        // drives the policy lookup for that owner.
                        etOwner.setText(staffs.get(0).getStaffUserName());
                        queryStaffAccountPolicy(staffs.get(0));
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Returns early when the same staff is already the owner, so repeated loads neither re-query
     * the cache nor drop the current policy choice.
     */
    private void queryStaffAccountPolicy(Staff staff) {
        if (owner != null && owner.equals(staff))
            return;
        owner = staff;
        if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            queryAllowanceAccountPolicies();
            //只有当前类型和前面的一致，才赋值来显示
            accountPolicy = null;
            if (!CommonUtils.INSTANCE.isListEmpty(allowancePolicies)) {
                for (AccountPolicy policy : allowancePolicies) {
                    if (policy.getAccountsPolicyId().equals(account.getAccountPolicyId())) {
                        accountPolicy = policy;
                        break;
                    }
                }
                if(accountPolicy != null) {
                    etAllowanceType.setText(accountPolicy.getDisplayName() + " " + accountPolicy.getValue() + " " + accountPolicy.getCurrency());
                }
            } else {
                etAllowanceType.setText("");
            }
        } else
            queryAccountPolicy();
    }

    /**
     * Only acts when action is 0; it clears the account's id, amount, currencies, exchange rates,
     * policy and the fields whose input layouts are currently visible, so hidden fields keep their
     * values.
     */
    private void resetAccountData() {
        if (action == 0) {
            if (!TextUtils.isEmpty(account.getAccountsId()))
                account.setAccountsId("");
            ((AccountCalculatorActivityReplace) getActivity()).moneyEditText.setText("0");
            account.setAccountsSumMoney(moneyEditText.getMoney());

            if (tilRemark.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsRemarks()))
                account.setAccountsRemarks("");
            if (tilRoad.getVisibility() == View.VISIBLE && account.getRoadMoney() > 0)
                account.setRoadMoney(Double.valueOf("0"));
            if (tilTravelType.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAuditInfo()))
                account.setAuditInfo("");
            if (tilReason.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsDescription()))
                account.setAccountsDescription("");
            if (tilAllowanceName.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsDescription()))
                account.setAccountsDescription("");
            if (tilArrive.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsEndData())) {
                account.setAccountsEndData("");
                // The city is cleared together with the arrival data except for account type 22,
                // which keeps it.
                if (account.getAccountsType() != 22)
                    account.setCity("");
            }
            if (!TextUtils.isEmpty(account.getCurrency()))
                account.setCurrency("");
            if (tilCompanyCar.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(account.getAuditInfo()))
                    account.setAuditInfo("");
            }
            if (tilDate.getVisibility() == View.VISIBLE) {
                if (account.getAccountDate() != null && !TextUtils.isEmpty(account.getAccountDate()))
                    if (DateUtils.getLongTime(account.getAccountDate()) > 0L) {
                        account.setAccountDate("");
                    }
            }
            if (tilDept.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsStartData()))
                account.setAccountsStartData("");
            if (tilCity.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(account.getCity()) || !TextUtils.isEmpty(account.getDepthPath())))
                account.setCity("");
            //酒店
            if (tilHotelCity.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(account.getCity()) || !TextUtils.isEmpty(account.getDepthPath())))
                account.setCity("");
            // For allowance types the start field stands for the account date too, so the account
            // date is cleared along with the start date.
            if (tilStartDate.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(account.getAccountsStartData()))
                    account.setAccountsStartData("");
                if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType()))
                    //如果是补贴项，对于日期也要做清理
                    account.setAccountDate("");
            }
            if (tilEndDate.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etEndDate.getText())) {
                account.setAccountsEndData("");
                // Account type 16 also clears its account date whenever the end date field is
                // visible and filled in.
                if (account.getAccountsType() == 16) {
                    account.setAccountDate("");
                }
            }
            if (tilMile.getVisibility() == View.VISIBLE && account.getAccountsKilometres() > 0)
                account.setAccountsKilometres(0.0);
            if (tilOil.getVisibility() == View.VISIBLE && account.getAccountsMoney() > 0)
                account.setAccountsMoney(0.0);
            if (tilHotelName.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAccountsDescription()))
                    account.setAccountsDescription("");
            if (hasMultiCurrency) {
                account.setCurrency2("");
                account.setCurrency3("");
                account.setAccountsSumMoney2(0d);
                account.setExchangeRate(0d);
                account.setExchangeRate2(0d);
                account.setAccountsSumMoney3(0d);
            } else {
                account.setCurrency2("");
                account.setAccountsSumMoney2(0d);
                account.setExchangeRate(0d);

                account.setCurrency3("");
                account.setAccountsSumMoney3(0d);
                account.setExchangeRate2(0d);
            }
            // An allowance policy also resets the account type to 0, and any attached policy id is
            // removed so the next entry starts without one.
            if (accountPolicy != null) {
                //如果是补贴，修改本对象的accountType
                if (AccountUtils.INSTANCE.isAllowance(accountPolicy.getAccountsType()))
                    account.setAccountsType(0);
                account.setAccountPolicyId("");
            }
            if (tilExceed.getVisibility() == View.VISIBLE && exceedReasonAdapter != null) {
                account.setExceedReasonId(null);
            }
            if (tilPay.getVisibility() == View.VISIBLE) {
                account.setCorpAccounts(false);
                account.setCorpAccountsNum("");
            }
            if (tilSeats.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(account.getAuditInfo())) {
                account.setAuditInfo("");
            }
        }
    }

    /**
     * Sends a new account as a multipart request: local images are compressed with the arguments
     * 500 and 500 and added as image/jpeg "files" parts, and the account itself goes as JSON under
     * the "account" key.
     */
    private void saveAccount() {
        System.out.println("saveAccount()....");
        //更新fileRepertories
        List<MultipartBody.Part> bodies = new ArrayList<>();
        ArrayList<FileRepertory> frs = new ArrayList<>();
        for (FileRepertory fileRepertory : fileRepertories) {
            if (fileRepertory.isLocalFile()) {
                File file = new File(fileRepertory.getUrl());
                ImageUtil.compressBmpToFile(file, 500, 500);
                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                bodies.add(MultipartBody.Part.createFormData("files", file.getName(), body));
            } else
                frs.add(fileRepertory);
        }
        // Only remote attachments stay in the account's list at this point, which keeps the local
        // paths out of the JSON sent with the uploaded files.
        account.setFileRepertories(frs);
        JSONObject map = new JSONObject();
        map.put("account", JSON.toJSON(account));

        Subscription subscription = NetUtils.getInstance(getActivity()).getRetrofit()
                .create(AccountService.class)
                .save(bodies, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_saving);
                    }

                    @Override
                    protected void onLogicError(int errorCode, String errorMessage, JsonElement response) {
                        // Error code 2007 sends message 1001 to actionHandler and shows the
                        // not-found toast; every other logic error falls back to the default
                        // handling.
                        if (errorCode == 2007) {
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(getActivity(), R.string.account_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(errorCode, errorMessage, response);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement response) {
                        // The server's reply replaces the local account before it is returned, so
                        // the caller receives the saved copy; the activity is finished first and
                        // then an AccountFinishEvent with 0 is posted.
                        account = gson.fromJson(response, Account.class);
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", account);
                        intent.putExtra("start_type", 0);
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        getActivity().finish();

                        EventBus.getDefault().post(new AccountFinishEvent(account, 0));

                    }
                });

        subscriptions.add(subscription);

    }


    /**
     * 保存账目并直接退出
     */
    private void saveOrUpdateAccount() {
        System.out.println("saveOrUpdateAccount()....");
        // For example, action 0 always saves; action 1 with an empty id saves; action 1 with an id
        // and reimburseType 0 reaches updateAccount; action -1 with reimburseType 0 reaches
        // fakeUpdateAccount.
        if (action == 0 || (action == 1 && TextUtils.isEmpty(account.getAccountsId()))) {
            saveAccount();
        } else {
            // The account is returned as it stands, without a request, and the event is posted
            // with 1 instead of the 0 used after a save.
            if (reimburseType != 0 && account != null) {
                //直接返回账目
                System.out.println("heheh....");
                Intent intent = new Intent();
                intent.putExtra("delivery_entity", account);
                intent.putExtra("start_type", 0);
                getActivity().setResult(Activity.RESULT_OK, intent);

                getActivity().finish();
                EventBus.getDefault().post(new AccountFinishEvent(account, 1));
            } else if (action == -1) {
                System.out.println("88dddd....");
                fakeUpdateAccount();
            } else {
                //发给Server更新
                System.out.println("23ddd....");
                updateAccount();
            }
        }
    }

    /**
     * The six flags start with the first three enabled; traffic accounts enable the next two as
     * well, and the same traffic check decides how the chosen date is shown.
     */
    private void selectAccountDate() {
        boolean[] type = new boolean[]{true, true, true, false, false, false};

        if (AccountUtils.INSTANCE.isTraffic(account.getAccountsType()))
            type = new boolean[]{true, true, true, true, true, false};

        com.bigkoo.pickerview.b.b_2 builder = new com.bigkoo.pickerview.b.b_2(getActivity(), new g_2() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Traffic accounts display the long date form, others the common form, but both
                // store the long form on the account.
                if (AccountUtils.INSTANCE.isTraffic(account.getAccountsType())) {
                    etDate.setText(DateUtils.getLongDate(date.getTime()));
                    account.setAccountDate(DateUtils.getLongDate(date.getTime()));
                } else {
                    etDate.setText(DateUtils.getCommonDate(date.getTime()));
                    account.setAccountDate(DateUtils.getLongDate(date.getTime()));
                }
            }
        });

        builder.f(type);
        builder.c(true);
        builder.d(5);
        builder.e(2f);
        builder.b(true);

        timeDateDialog = builder.a();
        timeDateDialog.w();
        // The picker's dialog is fetched so its window can be placed at the bottom with full
        // width, the slide animation and a 0.3 dim.
        Dialog mDialog = timeDateDialog.j();
        if (timeDateDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timeDateDialog.k().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Sets the first currency and the parsed rate, then the second currency with the company's
     * rate for it, and the third currency from the company default.
     */
    private void setCurrency(String rate, String currency, String currency2) {
        account.setCurrency(currency);
        double exchangeRate = AccountUtils.INSTANCE.parseFormatMoney(rate);
        account.setExchangeRate(exchangeRate);


        account.setCurrency2(currency2);
        ExchangeRate companyCurrency = PreferenceUtils.getInstance(getActivity()).getCompanyExchangeRate(currency2, account.getCompanyId());
        ExchangeRate exchangeRate2 = PreferenceUtils.getInstance(getActivity()).getDefaultCompanyExchangeRate(account.getCompanyId());
        if (exchangeRate2 != null) {
            account.setCurrency3(exchangeRate2.getCurrency());
        } else {
            // Without a company default, the third currency falls back to the account's first
            // currency.
            account.setCurrency3(account.getCurrency());
        }
        // A second currency unknown to the company gets an exchange rate of 1.0.
        if (companyCurrency != null)
            account.setExchangeRate2(companyCurrency.getRate());
        else
            account.setExchangeRate2(1.0);
        etCurrency2.setText(currency2);
        // The second amount can be edited only in edit mode and when the first and second
        // currencies differ; with equal currencies the converted amount is read-only.
        etMoney2.setEnabled(!account.getCurrency().equals(account.getCurrency2()) && inEdit);
        etCurrency3.setText(account.getCurrency3());

        etCurrency.setText(currency);
        // The second amount is worked out from the parsed rate and the current main amount through
        // CurrencyUtils.multiply and is written into etMoney2.
        double sumMoney2 = CurrencyUtils.multiply(exchangeRate, moneyEditText.getMoney());
        etMoney2.setText(String.valueOf(sumMoney2));

        // Run last so the allowance amount is counted from the currency and rate values set above.
        autoCountAllowanceMoney();
    }

    /**
     * Opens a pay account list anchored under etPayAccount; with an empty cache the window only
     * appears after the network answer arrives.
     */
    private void showPayAccountWindow() {

        // Cache is keyed by the account's company id, so accounts of one company are never offered
        // for another.
        ArrayList<PayAccount> payAccounts = PreferenceUtils.getInstance(getActivity()).getPayAccount(account.getCompanyId());
        if (CommonUtils.INSTANCE.isListEmpty(payAccounts)) {
            // Cache miss: fetch the list, and on success show it and store it, so the next call
            // takes the cached branch.
            Subscription subscription = NetUtils.getInstance(getActivity()).getPayAccount(account.getCompanyId(),
                    new NetHandleSubscriber(actionHandler, getActivity()) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // After a transport error the field is disabled, so the picker cannot
                            // be reopened from it.
                            etPayAccount.setEnabled(false);
                        }

                        @Override
                        protected void onLogicError(int errorNo, String errorInfo, JsonElement data) {
                            // Codes 1001 and 2007 both send message 1001 to actionHandler but show
                            // different toasts; any other code gets the base subscriber's
                            // handling.
                            switch (errorNo) {
                                case 1001:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(getActivity(), R.string.no_permission_search_comany_account, Toast.LENGTH_SHORT).show();
                                    break;
                                case 2007:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(getActivity(), R.string.no_available_company_pay_account, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    super.onLogicError(errorNo, errorInfo, data);
                                    break;
                            }
                        }


                        @Override
                        protected void onSuccess(JsonElement data) {
                            //获取数据成功
                            ArrayList<PayAccount> payAccounts = gson.fromJson(data, new TypeToken<ArrayList<PayAccount>>() {
                            }.getType());
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException; e.g. three accounts with one
                            // disabled leave two rows.
                            Iterator<PayAccount> iterator = payAccounts.iterator();
                            while (iterator.hasNext()) {
                                PayAccount account = iterator.next();
                                if (!account.isEnable() || !account.isSelectable()) {
                                    iterator.remove();
                                }
                            }
                            payAccountWindow = new ListPopupWindow(getActivity());
                            final PayAccountAdapter adapter = new PayAccountAdapter(getActivity(), payAccounts);
                            // The negative offset lifts the window by the small layout dimension
                            // so it overlaps its anchor.
                            payAccountWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                            payAccountWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(),
                                    R.drawable.selector_login, null));
                            payAccountWindow.setAdapter(adapter);
                            payAccountWindow.setAnchorView(etPayAccount);
                            // Only this network branch sets the dismiss listener: a single space
                            // as error marks the field invalid while it is empty, and an empty
                            // string clears the mark.
                            payAccountWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (TextUtils.isEmpty(etPayAccount.getText())) {
                                        tilPayAccount.setError(" ");
                                    } else {
                                        tilPayAccount.setError("");
                                    }
                                }
                            });
                            payAccountWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The selection writes package id and account number into the
                                    // account and shows the name; the window closes afterwards.
                                    PayAccount payAccount = adapter.getItem(position);
                                    account.setPackageId(payAccount.getPackageId());
                                    account.setCorpAccountsNum(payAccount.getAccount());
                                    etPayAccount.setText(payAccount.getName());
                                    payAccountWindow.dismiss();
                                }
                            });
                            payAccountWindow.show();
                            // The list saved here is already filtered, so the cache holds only
                            // enabled, selectable entries.
                            PreferenceUtils.getInstance(getActivity()).setPayAccount(account.getCompanyId(), payAccounts);
                        }
                    });
            subscriptions.add(subscription);
        } else {
            // Cached branch: the same filter runs on the list returned from preferences before it
            // is shown.
            payAccountWindow = new ListPopupWindow(getActivity());
            Iterator<PayAccount> iterator = payAccounts.iterator();
            while (iterator.hasNext()) {
                PayAccount account = iterator.next();
                if (!account.isEnable() || !account.isSelectable()) {
                    iterator.remove();
                }
            }
            final PayAccountAdapter adapter = new PayAccountAdapter(getActivity(), payAccounts);
            payAccountWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
            payAccountWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.selector_login, null));
            payAccountWindow.setAdapter(adapter);
            payAccountWindow.setAnchorView(etPayAccount);
            payAccountWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PayAccount payAccount = adapter.getItem(position);
                    // A disabled entry only shows a toast and leaves the account unchanged; the
                    // window is dismissed in both cases.
                    if (payAccount.isEnable()) {
                        account.setPackageId(payAccount.getPackageId());
                        account.setCorpAccountsNum(payAccount.getAccount());
                        etPayAccount.setText(payAccount.getName());
                    } else {
                        Toast.makeText(getActivity(), R.string.user_account_disable, Toast.LENGTH_SHORT).show();
                    }
                    payAccountWindow.dismiss();
                }
            });
            payAccountWindow.show();
        }
    }

    /**
     * Gate before saving: a remote check runs only when the travel information field is visible,
     * the account type is 11 and the account is not a corporate one; otherwise it saves at once.
     */
    private void trafficNoValidate(TrafficNoInfo trafficNoInfo) {
        // traffic number is only checked remotely for visible, non-corporate accounts of type 11
        if (tilTravelInformation.getVisibility() == View.VISIBLE && account.getAccountsType() == 11
                && !account.isCorpAccounts()) {
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // where toasts and the save can touch views.
            Subscription subscription = NetUtils.getInstance(getActivity()).getPlatformRetrofit().create(AccountService.class).trafficnoValidate(trafficNoInfo)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber(getActivity(), actionHandler) {
                        @Override
                        protected void onSuccess(JsonObject data) {
                            System.out.println("返回的数据是：：" + data);
                            // rc 1 shows the server's msg and stops; rc 0 saves; a missing field
                            // or any other rc does nothing, leaving the user on the screen.
                            if (data.has("rc") && data.has("msg")) {
                                if (data.get("rc").getAsInt() == 1) {
                                    Toast.makeText(getActivity(), data.get("msg").getAsString(), Toast.LENGTH_SHORT).show();

                                } else if (data.get("rc").getAsInt() == 0) {
                                    saveOrUpdateAccount();
                                }
                            }
                        }
                    });
            subscriptions.add(subscription);
        } else {
            saveOrUpdateAccount();
        }
    }

    /**
     * Sends the edited account and its new photos in one multipart request, then closes the
     * activity with the server's copy as result.
     */
    private void updateAccount() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        ArrayList<FileRepertory> storedFileRepertories = new ArrayList<>();
        // Splits the photos: two local and one remote entry give two upload parts and an account
        // list holding one entry.
        for (FileRepertory fileRepertory : fileRepertories) {
            if (fileRepertory.isLocalFile()) {
                File file = new File(fileRepertory.getUrl());
                // The file is passed through ImageUtil.compressBmpToFile with 500 and 500 before
                // the request body reads it from the same path.
                ImageUtil.compressBmpToFile(file, 500, 500);
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // Every local photo goes under the same form field name, files.
                parts.add(MultipartBody.Part.createFormData("files", file.getName(), requestBody));
            } else {
                storedFileRepertories.add(fileRepertory);
            }
        }
        // The account keeps only already-stored entries, since local photos travel as parts
        // instead.
        account.setFileRepertories(storedFileRepertories);
        JSONObject jsonParams = new JSONObject();
        // The account is serialized with fastjson and wrapped under the key account as the JSON
        // part of the request.
        jsonParams.put("account", JSON.toJSON(account));
        Subscription subscription = NetUtils.getInstance(getActivity()).getRetrofit().create(AccountService.class)
                .update(account.getAccountsId(), parts, jsonParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_updating);
                    }

                    @Override
                    protected void onLogicError(int errorNo, String errorInfo, JsonElement data) {
                        switch (errorNo) {
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(getActivity(), R.string.account_not_found, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(errorNo, errorInfo, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(final JsonElement data) {
                        // The server's copy replaces the local one, so the result and the event
                        // carry what was stored.
                        account = gson.fromJson(data, Account.class);

                        Intent intent = new Intent();
                        // The caller receives the updated record with start_type 1 under the same
                        // extra keys used for input.
                        intent.putExtra("delivery_entity", account);
                        intent.putExtra("start_type", 1);
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        // The activity is finished before the AccountFinishEvent with flag 1 is
                        // posted.
                        getActivity().finish();
                        EventBus.getDefault().post(new AccountFinishEvent(account, 1));
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads all arguments before building the UI, because the init calls below depend on
        // account and the flags.
        rootView = inflater.inflate(R.layout.fragment_account_edit, container, false);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        action = arguments.getInt("start_type", 0);
        travellers = (ArrayList<Traveller>) arguments.getSerializable("not_simple_data");
        businessPurpose = (BusinessPurposes) arguments.getSerializable("businessPurpose");
        account = (Account) arguments.getSerializable("delivery_entity");
        // For example, start_type 2 gives inEdit false, while a missing start_type (0) or 1 gives
        // true.
        inEdit = action != 2;
        // fall back to the original currency and amount when the converted ones are missing
        if (TextUtils.isEmpty(account.getCurrency2()) || TextUtils.isEmpty(account.getCurrency3())) {
            // Both converted pairs are overwritten even if only one was empty; e.g. a record in
            // one currency for 100 ends with that currency and 100 in slots 2 and 3.
            account.setCurrency2(account.getCurrency());
            account.setAccountsSumMoney2(account.getAccountsSumMoney());
            account.setCurrency3(account.getCurrency());
            account.setAccountsSumMoney3(account.getAccountsSumMoney());
        }
        // Bundle.getInt yields 0 when REIMBURSE_TYPE is absent.
        reimburseType = arguments.getInt("REIMBURSE_TYPE");
        trafficNoInfo = new TrafficNoInfo();
        // The init steps run in this fixed order, after the account fields and trafficNoInfo are
        // set.
        initTrainSeatData();
        initUi();
        initUiVisiblityByAccount();
        initData();
        initUiAction();
    }

    /**
     * Results that are not RESULT_OK skip the switch entirely but still reach the super call at
     * the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 203:
                    //获取被报销人姓名并赋值
                    //获取员工选择
                    Staff staff = (Staff) data.getSerializableExtra("delivery_entity");
                    // The picked staff member becomes the owner: display name, staff id and
                    // customer entry are all taken from it.
                    etOwner.setText(staff.getStaffUserName());
                    account.setStaffId(staff.getStaffId());
                    AccountUtils.INSTANCE.setCustomer(account, staff);
                    // The policy is looked up again only if none is loaded or the staff's
                    // reimburse policy id differs. If the ids match, the current policy and
                    // allowance selection are kept.
                    if (accountPolicy == null || !accountPolicy.getReimbursePolicyId().equals(staff.getReimbursePolicyId())) {
                        //根据制度id查询政策
                        queryStaffAccountPolicy(staff);
                        // When the allowance-type field is on screen, the chosen subrule and
                        // policy are dropped, so the user has to pick again under the new staff
                        // member's rules.
                        if (tilAllowanceType.getVisibility() == View.VISIBLE) {
                            etAllowanceType.setText("");
                            account.setSubruleId("");
                            accountPolicy = null;
                        }
                    }
                    break;
                case 205:
                    // The same city name fills both the city field and the hotel-city field, and
                    // the zone's depth path is stored on the record.
                    String cityName = data.getStringExtra("simple_data");
                    StateZone cityZone = (StateZone) data.getSerializableExtra("delivery_entity");
                    account.setDepthPath(cityZone.getDepthPath());
                    etCity.setText(cityName);
                    etHotelCity.setText(cityName);
                    AccountUtils utils = AccountUtils.INSTANCE;
                    // For allowance records, a failed checkAccountPolicy returns at once. That
                    // skips the lookups, the hotel layout and also the super call at the end of
                    // the method.
                    if (utils.isAllowance(account.getAccountsType()) && !checkAccountPolicy()) {
                        return;
                    }
                    // The city-package and policy lookups need a company id; without one, only the
                    // text fields and the depth path change.
                    if (!TextUtils.isEmpty(account.getCompanyId())) {
                        getCityPackageQueryOfDepthPath(cityZone.getDepthPath());
                        if (utils.isAllowance(account.getAccountsType())) {
                            queryAllowanceAccountPolicies();
                        } else {
                            queryAccountPolicy();
                        }
                    }
                    // The hotel layout switch runs only for type 16 records that have neither an
                    // oid nor an invoice id.
                    if (account.getAccountsType() == 16 && TextUtils.isEmpty(account.getOid())
                            && TextUtils.isEmpty(account.getInvoiceId())) {
                        // 深度路径不以0开头的城市按国际酒店处理
                        if (!cityZone.getDepthPath().startsWith("0")) {
                            // With no policy loaded, a dialog is built from the hint text and the
                            // service phone string. Whether or not this happens, the international
                            // layout and currency check below still run.
                            if (accountPolicy == null) {
                                com.kongzue.dialog.c.b_2 dialog = com.kongzue.dialog.c.b_2.C((AppCompatActivity) getActivity(),
                                        "温馨提示",
                                        "该城市未配置报销政策，请联系客服人员",
                                        getString(R.string.zyrf_customer_service_tel), "取消");
                                dialog.z(1);
                                dialog.y(R.drawable.shape_white_corner_16);
                                // This listener starts a dial intent for the service number and
                                // returns false.
                                dialog.B(new com.kongzue.dialog.a.c_2() {
                                    @Override
                                    public boolean onClick(com.kongzue.dialog.b.a_2 baseDialog, View view) {
                                        Intent dialIntent = new Intent();
                                        // The DIAL action opens the phone dialer with the number
                                        // filled in; it does not place the call.
                                        dialIntent.setAction("android.intent.action.DIAL");
                                        dialIntent.setData(Uri.parse(getString(R.string.zyrf_customer_service_tel)));
                                        startActivity(dialIntent);
                                        return false;
                                    }
                                });
                                // This listener calls g on the dialog it receives and returns
                                // false.
                                dialog.A(new com.kongzue.dialog.a.c_2() {
                                    @Override
                                    public boolean onClick(com.kongzue.dialog.b.a_2 baseDialog, View view) {
                                        baseDialog.g();
                                        return false;
                                    }
                                });
                            }
                            initHotelInternational();
                            // Checks the currency currently typed in against the record's company.
                            isNormCurrency(etCurrency.getText().toString(), account.getCompanyId());
                        } else {
                            // Domestic layout: invoice type, currency, hotel list and tax are
                            // shown, while the rate-date, CNY sum/rate and norm sum/rate fields
                            // are hidden.
                            tilInvoiceType.setVisibility(View.VISIBLE);
                            layoutCurrency.setVisibility(View.VISIBLE);
                            recyclerViewHotel.setVisibility(View.VISIBLE);
                            tilInvoiceTax.setVisibility(View.VISIBLE);
                            tilRateDate.setVisibility(View.GONE);
                            tilCNYCurrencySum.setVisibility(View.GONE);
                            tilNormRate.setVisibility(View.GONE);
                            tilNormCurrencySum.setVisibility(View.GONE);
                            tilCNYCurrencyRate.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 227:
                    //出行人
                    tilAllowanceType.getVisibility();
                    Traveller traveller = (Traveller) data.getSerializableExtra("delivery_entity");

                    Customer customer = new Customer();
                    //                如果是其他补贴人员先查找补贴人员。之后根据补贴人员的报销制度查询对应账目
                    Staff companyStaff = PreferenceUtils.getInstance(getActivity()).getCompany(account.getCompanyId()).getStaff();
                    // Source 2 travellers are marked as an exception on the customer. The staff id
                    // and policy come from the company staff entry, but the owner field shows the
                    // traveller's own name.
                    if (traveller.getSource() == 2) {
                        customer.setTraveller(traveller);
                        customer.setException(true);
                        customer.setStaffId(companyStaff.getStaffId());
                        account.setStaffId(companyStaff.getStaffId());
                        etOwner.setText(traveller.getName());
                        queryStaffAccountPolicy(companyStaff);
                    } else {
                        if (!TextUtils.isEmpty(traveller.getBindId())) {
                            // A source 1 traveller with a bind id uses that id as the staff id,
                            // and queryStaff loads the rest. Any other source with a bind id falls
                            // back to the company staff entry, like the no-bind-id case.
                            if (traveller.getSource() == 1) {
                                customer.setStaffId(traveller.getBindId());
                                account.setStaffId(traveller.getBindId());
                                queryStaff(traveller.getBindId());
                            } else {
                                customer.setStaffId(companyStaff.getStaffId());
                                account.setStaffId(companyStaff.getStaffId());
                                etOwner.setText(companyStaff.getStaffUserName());
                                queryStaffAccountPolicy(companyStaff);
                            }
                        } else {
                            customer.setStaffId(companyStaff.getStaffId());
                            account.setStaffId(companyStaff.getStaffId());
                            etOwner.setText(companyStaff.getStaffUserName());
                            queryStaffAccountPolicy(companyStaff);
                        }
                    }
                    // Each traveller pick replaces the whole customer list with a one-element
                    // list; earlier customers are not kept.
                    ArrayList<Customer> customers = new ArrayList<>();
                    customers.add(customer);
                    account.setCustomerList(customers);
                    break;
                case 236:
                    AccountTrainPriceDetail accountTrainPriceDetail = (AccountTrainPriceDetail) data.getSerializableExtra("priceDetail");
                    // A null price detail leaves the stored amounts and the money field unchanged.
                    if (accountTrainPriceDetail != null) {
                        account.setNetPrice(accountTrainPriceDetail.getNetPrice());
                        account.setService(accountTrainPriceDetail.getService());
                        account.setAlteration(accountTrainPriceDetail.getAlteration());
                        // Train total is net + service + alteration; for example 100 + 5 + 20 =
                        // 125, formatted into the money field.
                        double trainPriceSum = accountTrainPriceDetail.getNetPrice() + accountTrainPriceDetail.getService() + accountTrainPriceDetail.getAlteration();
                        moneyEditText.setText("" + MoneyUtils.formate(trainPriceSum));
                    }
                    break;
                case 235:
                    AccountFlightPriceDetail accountFlightPriceDetail = (AccountFlightPriceDetail) data.getSerializableExtra("priceDetail");
                    if (accountFlightPriceDetail != null) {
                        account.setNetPrice(accountFlightPriceDetail.getNetPrice());
                        account.setFlightTax(accountFlightPriceDetail.getFlightTax());
                        account.setFlightOilTax(accountFlightPriceDetail.getFlightOilTax());
                        account.setAlteration(accountFlightPriceDetail.getAlteration());
                        account.setOtherPrice(accountFlightPriceDetail.getOtherPrice());
                        // Flight total adds five parts; for example net 800, tax 50, oil tax 30,
                        // alteration 0 and other 20 give 900.
                        double flightPriceSum = accountFlightPriceDetail.getNetPrice() + accountFlightPriceDetail.getFlightTax() + accountFlightPriceDetail.getFlightOilTax() + accountFlightPriceDetail.getAlteration() + accountFlightPriceDetail.getOtherPrice();
                        moneyEditText.setText("" + MoneyUtils.formate(flightPriceSum));
                    }
                    break;
                case 209:
                    String strCity = data.getStringExtra("simple_data");
                    Serializable serializableExtra = data.getSerializableExtra("delivery_entity");
                    String cityDepthPath = "";
                    // The arrival result may hold a StateZone or a TrainStation. Any other type
                    // leaves the depth path unchanged and `cityDepthPath` empty, so no lookups
                    // run; the arrival text is set in every case.
                    if (serializableExtra != null) {

                        if (serializableExtra instanceof StateZone) {
                            StateZone stateZone = (StateZone) serializableExtra;
                            account.setDepthPath(stateZone.getDepthPath());
                            cityDepthPath = stateZone.getDepthPath();
                        } else if (serializableExtra instanceof TrainStation) {
                            TrainStation trainStation = (TrainStation) serializableExtra;
                            account.setDepthPath(trainStation.getDepthPath());
                            cityDepthPath = trainStation.getDepthPath();
                        }
                        // Lookups run only when both a depth path and a company id exist.
                        // Allowance records query the allowance policy list and all others query a
                        // single policy, as in the city branch.
                        if (!TextUtils.isEmpty(cityDepthPath) && !TextUtils.isEmpty(account.getCompanyId())) {
                            //获取当前城界包
                            getCityPackageQueryOfDepthPath(cityDepthPath);
                            if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
                                queryAllowanceAccountPolicies();
                            } else {
                                queryAccountPolicy();
                            }
                        }
                    }
                    etArrive.setText(strCity);
                    break;
                case 208:
                    String fromCity = data.getStringExtra("simple_data");
                    Serializable serializable = data.getSerializableExtra("delivery_entity");
                    // The departure side stores `departDepthPath`, not `depthPath`, and starts no
                    // policy or city-package lookups.
                    if (serializable != null) {

                        if (serializable instanceof StateZone) {
                            StateZone fromStateZone = (StateZone) data.getSerializableExtra("delivery_entity");
                            account.setDepartDepthPath(fromStateZone.getDepthPath());
                            System.out.println("账目：：" + account.getOid());
                        } else if (serializable instanceof TrainStation) {
                            TrainStation fromTrainStation = (TrainStation) data.getSerializableExtra("delivery_entity");
                            account.setDepartDepthPath(fromTrainStation.getDepthPath());
                            System.out.println("账目：：" + account.getOid());
                        }
                    }
                    etDept.setText(fromCity);
                    break;
                case 232:
                    AccountPolicy ap = (AccountPolicy) data.getSerializableExtra("delivery_entity");
                    // Re-picking the policy already in use only runs prepared(false) again.
                    // Nothing else is rewritten.
                    if (accountPolicy != null && accountPolicy.equals(ap)) {
                        prepared(false);
                        break;
                    }
                    // The start and end fields are parsed to times for checkWorkDay. If the check
                    // fails, the old policy stays in place and nothing below runs.
                    if (!checkWorkDay(ap, DateUtils.getCommonTime(etStartDate.getText().toString()), DateUtils.getCommonTime(etEndDate.getText().toString()))) {
                        break;
                    }
                    this.accountPolicy = ap;
                    if (accountPolicy != null && (!CommonUtils.INSTANCE.isTextEmpty(accountPolicy.getAccountsTypeName()))) {
                        etAllowanceName.setText(accountPolicy.getAccountsTypeName());
                    } else {
                        etAllowanceName.setText(R.string.default_allowance_name);
                    }
                    // When the company requires a subsidy promise, the commitment box is unticked,
                    // so the user must confirm again for the new policy.
                    if (company.isReimburseSubsidyPromise()) {
                        cbAllowanceCommitment.setChecked(false);
                        infoAllowanceCommitment(accountPolicy.getAccountsType(), accountPolicy.getDisplayName());
                    }
                    // The allowance-type field combines name, value and currency; for example "A",
                    // 100 and "CNY" give "A 100 CNY".
                    etAllowanceType.setText(accountPolicy.getDisplayName() + " " + accountPolicy.getValue() + " " + accountPolicy.getCurrency());
                    System.out.println("addde");
                    account.setAuditInfo(accountPolicy.getDisplayName());

                    // The policy's currency is passed as both arguments to changeCurrency.
                    changeCurrency(accountPolicy.getCurrency(), accountPolicy.getCurrency());
                    prepared(false);
                    break;
            }
        }
        // Reached for every result, except when the allowance branch returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns true when a back press was used to dismiss a popup. Only the first showing window in
     * the order exceed, pay account, pay, seat, travel, currency, invoice type is closed per
     * press.
     */
    @Override
    public boolean onBackHandle() {
        if (exceedWindow != null && exceedWindow.isShowing()) {
            exceedWindow.dismiss();
            return true;
        } else if (payAccountWindow != null && payAccountWindow.isShowing()) {
            payAccountWindow.dismiss();
            return true;
        } else if (payWindow != null && payWindow.isShowing()) {
            payWindow.dismiss();
            return true;
        } else if (seatWindow != null && seatWindow.isShowing()) {
            seatWindow.dismiss();
            return true;
        } else if (seatWindow != null && seatWindow.isShowing()) {
            seatWindow.dismiss();
            return true;
        } else if (travelWindow != null && travelWindow.isShowing()) {
            travelWindow.dismiss();
            return true;
        } else if (currencyWindow != null && currencyWindow.isShowing()) {
            currencyWindow.dismiss();
            return true;
        } else if (invoiceTypeWindow != null && invoiceTypeWindow.isShowing()) {
            invoiceTypeWindow.dismiss();
            return true;
        }
        // With no popup open, the record is reset and false is returned, so the host goes on with
        // its own back handling. Type 16 records also finish the activity.
        resetAccountData();
        if (account.getAccountsType() == 16) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.account_save:
                // Saving is gated by prepared(true); the traffic number is validated only once
                // that passes.
                if (prepared(true)) {
                    trafficNoValidate(trafficNoInfo);
                }
                break;
            case R.id.account_save_to_draft:
                prepared(false);
                ((AccountActivityReplace) getActivity()).presenter.saveToDraft(account);
                break;
            // Deletion always goes through a confirmation dialog; cancel just closes it.
            case R.id.account_delete:
                //提示是否进行删除操作
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage(String.format(getString(R.string.tip_to_delete), "账目"))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Ids that start with "account_" are never passed to either delete
                                // call; confirming only closes the dialog.
                                if (!account.getAccountsId().startsWith("account_")) {
                                    if (action == -1) {
                                        fakeDeleteAccount();
                                    } else {
                                        deleteAccount();
                                    }
                                }
                            }
                        }).create();
                alertDialog.show();
                break;
        }
        // The super call runs for every item, even after save or delete has been handled here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host activity must be AccountCalculatorActivityReplace, or this cast throws. The
        // menu is changed only while its view pager is visible.
        if (((AccountCalculatorActivityReplace) getActivity()).viewPager.getVisibility() == View.VISIBLE) {
            MenuItem delete = menu.findItem(R.id.account_delete);
            MenuItem save = menu.findItem(R.id.account_save);
            if (inEdit) {
                if (action == -1) {
                    delete.setVisible(true);
                    save.setVisible(true);
                } else if (action == 0) {
                    delete.setVisible(false);
                    save.setVisible(true);
                    save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else if (action == 2) {
                    delete.setVisible(true);
                    save.setVisible(true);
                } else {
                    // For action values other than -1, 0 and 2, only save is made visible; delete
                    // keeps whatever visibility it already had.
                    save.setVisible(true);
                }
            } else {
                save.setVisible(false);
                delete.setVisible(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo name is stored so it can be recovered after the fragment is rebuilt.
        if (outState != null) {
            outState.putString("currentPhotoName", currentPhotoName);
        }
    }

    /**
     * Returns true to consume the touch so the EditText's own handling does not run; only the sum
     * field can return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift that passes the repeat-click guard does anything. Down, move and
        // too-quick repeats are still consumed, so the field never handles them itself.
        if (!(event.getAction() == MotionEvent.ACTION_UP && RepeatedlyClickUtils.isNotFastClick()))
            return true;

        switch (v.getId()) {
            case R.id.et_account_rate_date:
                // The default zone is set to GMT+08 before getInstance, and the calendar's own
                // zone is set too, so the date read from the field and the date picked are both
                // taken in that zone.
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                final Calendar rateCalendar = Calendar.getInstance();
                rateCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                // Starts the calendar at the date currently shown in the field, so the dialog
                // opens on it.
                rateCalendar.setTimeInMillis(DateUtils.getCommonTime(etRateDate.getText().toString()));
                if (rateDateDialog == null) {
                    rateDateDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            rateCalendar.set(year, month, dayOfMonth);

                            // The account keeps the getLongAccountExchangeDate value of the picked
                            // instant, while the field shows its getCommonDate text.
                            account.setTimeOfExchangeRate(DateUtils.getLongAccountExchangeDate(rateCalendar.getTimeInMillis()));
                            etRateDate.setText(DateUtils.getCommonDate(rateCalendar.getTimeInMillis()));
                            rateDateDialog.dismiss();
                        }
                    }, rateCalendar.get(Calendar.YEAR), rateCalendar.get(Calendar.MONTH), rateCalendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    // The dialog already exists, so it is only moved to the date now in the field.
                    rateDateDialog.getDatePicker().updateDate(rateCalendar.get(Calendar.YEAR), rateCalendar.get(Calendar.MONTH), rateCalendar.get(Calendar.DAY_OF_MONTH));
                }
                rateDateDialog.show();
                break;
            // Both city fields share one chooser. The start_type sent follows the account type: 10
            // sends 6, 11 sends 2, and any other type sends 5.
            case R.id.et_account_city:
            case R.id.et_account_hotel_city:
                System.out.println("waaaaaaaa");
                Intent area = new Intent(getActivity(), CityListReplace2.class);

                switch (account.getAccountsType()) {
                    case 10:
                        area.putExtra("start_type", 6);
                        break;
                    case 11:
                        area.putExtra("start_type", 2);
                        break;
                    default:
                        area.putExtra("start_type", 5);
                        break;
                }

                // The current city goes along as simple_data so the chooser can start from it;
                // request code 205 marks the returning result.
                area.putExtra("simple_data", account.getCity());

                startActivityForResult(area, 205);
                break;
            case R.id.et_account_date:
                selectAccountDate();
                break;
            case R.id.et_account_dept:
                // Same type-to-start_type mapping as the city fields. The departure value is
                // passed, and the answer returns under request 208.
                System.out.println("选择出发地...");
                Intent simpleDept = new Intent(getActivity(), CityListReplace2.class);

                switch (account.getAccountsType()) {
                    case 10:
                        simpleDept.putExtra("start_type", 6);
                        break;
                    case 11:
                        simpleDept.putExtra("start_type", 2);
                        break;
                    default:
                        simpleDept.putExtra("start_type", 5);
                        break;
                }

                simpleDept.putExtra("simple_data", account.getAccountsStartData());

                startActivityForResult(simpleDept, 208);
                break;
            case R.id.et_account_arrive:
                System.out.println("eeeeeee");
                // Mirrors the departure branch for the arrival value, with its answer returning
                // under request 209.
                Intent simpleArrive = new Intent(getActivity(), CityListReplace2.class);

                switch (account.getAccountsType()) {
                    case 10:
                        simpleArrive.putExtra("start_type", 6);
                        break;
                    case 11:
                        simpleArrive.putExtra("start_type", 2);
                        break;
                    default:
                        simpleArrive.putExtra("start_type", 5);
                        break;
                }

                simpleArrive.putExtra("simple_data", account.getAccountsEndData());

                startActivityForResult(simpleArrive, 209);
                break;
            case R.id.et_account_owner:
                // Whether travellers were set decides the mode: start_type 3 with travellers and
                // account under 227, or start_type -1 alone under 203.
                Intent staffIntent = new Intent(getActivity(), StaffListActivity.class);
                if (travellers != null) {
                    staffIntent.putExtra("start_type", 3);
                    staffIntent.putExtra("delivery_entity_sub", travellers);
                    staffIntent.putExtra("LIMIT_SOURCE_OTHER", account);
                    startActivityForResult(staffIntent, 227);
                } else {
                    staffIntent.putExtra("start_type", -1);
                    startActivityForResult(staffIntent, 203);
                }
                break;
            case R.id.et_account_seats:
                // The popup is rebuilt on each touch from a list picked by account type: 9 uses
                // ship_seats, 11 uses pairList or train_seats when that is empty, 10 uses
                // plane_seats, and other types get a null list.
                seatWindow = new ListPopupWindow(getActivity());
                String[] seats = new String[pairList.size()];
                // An empty pairList yields a zero-length array, which sends type 11 to the
                // train_seats resource.
                seats = pairList.toArray(seats);
                final RoundAdapter seatAdapter;
                if (account.getAccountsType() == 9) {
                    seatAdapter = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.ship_seats));
                } else if (account.getAccountsType() == 11) {
                    if (seats != null && seats.length > 0) {
                        seatAdapter = new RoundAdapter(getActivity(), seats);
                    } else {
                        seatAdapter = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.train_seats));
                    }
                } else if (account.getAccountsType() == 10) {
                    seatAdapter = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.plane_seats));
                } else {
                    seatAdapter = new RoundAdapter(getActivity(), null);
                }
                // Shifted up by the small layout size so the popup overlaps the bottom of the
                // field.
                seatWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                seatWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
                seatWindow.setAdapter(seatAdapter);
                seatWindow.setAnchorView(etSeats);
                seatWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        seatWindow.dismiss();
                        // Only the field text is set here; the seat choice is not written into the
                        // account.
                        etSeats.setText(seatAdapter.getItem(position));
                    }
                });
                if (!seatWindow.isShowing()) {
                    seatWindow.show();
                }else {
                    seatWindow.dismiss();
                }
                break;
            case R.id.et_account_pay:
                // Built once. Choosing position 0 enables the pay account field and opens its
                // popup, building it through showPayAccountWindow the first time. Any other choice
                // clears the corporate account number, package id and field text, and disables the
                // field.
                if (payWindow == null) {
                    payWindow = new ListPopupWindow(getActivity());
                    final RoundAdapter payAdapter = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.pay_types));
                    payWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                    payWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
                    payWindow.setAdapter(payAdapter);
                    payWindow.setAnchorView(etPay);
                    payWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            etPay.setText(payAdapter.getItem(position));
                            payWindow.dismiss();
                            if (position == 0) {
                                etPayAccount.setEnabled(true);

                                if (payAccountWindow != null) {
                                    if (!payAccountWindow.isShowing()) {
                                        payAccountWindow.show();
                                    }
                                } else {
                                    showPayAccountWindow();
                                }
                            } else {
                                account.setCorpAccountsNum("");
                                etPayAccount.setEnabled(false);
                                etPayAccount.setText("");
                                account.setPackageId("");
                            }
                        }
                    });
                }

                // The same touch opens a closed popup or closes an open one.
                if (!payWindow.isShowing()) {
                    payWindow.show();
                } else {
                    payWindow.dismiss();
                }
                break;
            case R.id.et_account_pay_account:
                // The first touch builds and shows the popup through showPayAccountWindow. Later
                // touches toggle it.
                if (payAccountWindow == null) {
                    showPayAccountWindow();
                } else {
                    if (payAccountWindow.isShowing()) {
                        payAccountWindow.dismiss();
                    } else {
                        payAccountWindow.show();
                    }
                }
                break;
            case R.id.et_account_invoice_type:
                // Loaded once, using the dictionary type that AccountUtils maps from the account
                // type. Type 0 leaves the list null.
                if (invoiceMessageList == null) {
                    if (account != null && account.getAccountsType() != 0) {
                        invoiceMessageList = invoiceRelevantData(AccountUtils.INSTANCE.getAccountDictType(account.getAccountsType()));
                    }
                }

                // The adapter and popup are built anew on each touch, so a previous selection mark
                // is not carried over.
                invoiceMessageAdapter = new InvoiceMessageAdapter(getActivity(), invoiceMessageList);

                invoiceTypeWindow = new ListPopupWindow(getActivity());
                invoiceTypeWindow.setAnchorView(etInvoiceType);
                invoiceTypeWindow.setAdapter(invoiceMessageAdapter);
                invoiceTypeWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        invoiceTypeWindow.dismiss();
                        etInvoiceType.setText(invoiceMessageList.get(position).getDictName());
                        // Marks the chosen row in the adapter, so a later touch can find and clear
                        // it.
                        invoiceMessageAdapter.setSelected(position);
                        // For type 10 the tax field is shown only for one named invoice type and
                        // hidden for all others. For 13 it is hidden for two named types and left
                        // as it was otherwise. For 16 it is always shown.
                        if (account.getAccountsType() == 10) {
                            if (invoiceMessageList.get(position).getDictName().equals("航空电子发票")) {
                                tilInvoiceTax.setVisibility(View.VISIBLE);
                            } else
                                tilInvoiceTax.setVisibility(View.GONE);
                        } else if (account.getAccountsType() == 13) {
                            if (invoiceMessageList.get(position).getDictName().equals("出租车发票") ||
                                    invoiceMessageList.get(position).getDictName().equals("客运汽车")) {
                                tilInvoiceTax.setVisibility(View.GONE);
                            }
                        } else if (account.getAccountsType() == 16) {
                            tilInvoiceTax.setVisibility(View.VISIBLE);
                        }
                    }
                });

                if (!invoiceTypeWindow.isShowing()) {
                    invoiceTypeWindow.show();
                } else {
                    invoiceTypeWindow.dismiss();
                }
                break;
            case R.id.et_account_currency:
                // Built once. Currencies are read from the currency.json asset through gson, and
                // the popup width is measured from that list.
                if (currencyWindow == null) {
                    currencyWindow = new ListPopupWindow(getActivity());
                    String jsonString = FileUtils.readAssetsFile(getActivity(), "currency.json");
                    final ArrayList<Currency> list = gson.fromJson(jsonString, new TypeToken<ArrayList<Currency>>() {
                    }.getType());
                    final CommonRoundAdapter<Currency> adapter = new CommonRoundAdapter<Currency>(getActivity(), list) {
                        @Override
                        public String getStringItem(int position) {
                            // Each row reads as name, a slash, then code.
                            return getItem(position).getName() + "/" + getItem(position).getCode();
                        }
                    };
                    currencyWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
                    currencyWindow.setContentWidth(measureCurrencyWidth(list));
                    currencyWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                    currencyWindow.setAnchorView(etCurrency);
                    currencyWindow.setAdapter(adapter);
                    currencyWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            currencyWindow.dismiss();
                            etCurrency.setText(adapter.getItem(position).getCode());
                            // Only the code is kept, both in the field and in the account.
                            account.setCurrency(adapter.getItem(position).getCode());
                            // The policy path runs for type 16 with no oid, or when there is no
                            // invoice id and the depth path is set. Every other case goes straight
                            // to changeCurrency.
                            if ((16 == account.getAccountsType() && TextUtils.isEmpty(account.getOid()))
                                    || (TextUtils.isEmpty(account.getInvoiceId()) && account.getDepthPath() != null)) {
                                // A depth path not starting with "0" checks the currency against
                                // the company policy and rewrites the two rate hints. A path
                                // starting with "0" converts instead.
                                if (!account.getDepthPath().startsWith("0")) {
                                    isNormCurrency(etCurrency.getText().toString(), account.getCompanyId());
                                    if (accountPolicy != null) {
                                        //改正额度提示信息中的额度币种
                                        tilNormRate.setHint(getString(R.string.norm_rate, etCurrency.getText(),
                                                accountPolicy.getCurrency()));
                                        tilNormCurrencySum.setHint(getString(R.string.norm_currency_sum, etCurrency.getText(),
                                                accountPolicy.getCurrency()));
                                    }
                                } else {
                                    // The second argument is the other currency field's text, so
                                    // the conversion runs between the chosen code and that value.
                                    changeCurrency(adapter.getItem(position).getCode(),
                                            etCurrency2.getText().toString());
                                }
                            } else {
                                changeCurrency(adapter.getItem(position).getCode(), etCurrency2.getText().toString());
                            }
                        }
                    });
                }
                if (!currencyWindow.isShowing()) {
                    currencyWindow.show();
                } else {
                    currencyWindow.dismiss();
                }
                break;
            case R.id.et_account_allowance_type:
                // The SubsidyType is posted sticky before the screen starts, so a subscriber
                // registering later still receives it. The answer comes back under request 232.
                Intent policyIntent = new Intent(getActivity(), ChooseAccountPolicyActivity.class);
                SubsidyType subsidyType = new SubsidyType();
                subsidyType.setAllowancePolicies(allowancePolicies);
                subsidyType.setCityPackageId(cityPackageId);
                subsidyType.setCityPackages(cityPackages);
                subsidyType.setBusinessPurpose(businessPurpose);
                EventBus.getDefault().postSticky(subsidyType);
                startActivityForResult(policyIntent, 232);
                break;
            case R.id.et_account_start:
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                // Same zone setup as the rate date. The field's date seeds the dialog.
                calendar.setTimeInMillis(DateUtils.getCommonTime(etStartDate.getText().toString()));
                if (startDataDialog == null) {
                    startDataDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            calendar.set(year, month, dayOfMonth);
                            // The end date is read from its field so the new start is checked
                            // together with it.
                            long endMs = DateUtils.getCommonTime(etEndDate.getText().toString());
                            if (null != accountPolicy) {
                                // A pair that fails checkWorkDay returns early, so neither the
                                // account nor the field is updated.
                                if (!checkWorkDay(accountPolicy, calendar.getTimeInMillis(), endMs)) {
                                    return;
                                }
                            }

                            // Stored as the decimal string of epoch milliseconds.
                            account.setAccountsStartData(String.valueOf(calendar.getTimeInMillis()));
                            // The allowance is recomputed only after the new start has been stored
                            // in the account.
                            autoCountAllowanceMoney();
                            etStartDate.setText(DateUtils.getCommonDate(calendar.getTimeInMillis()));
                            startDataDialog.dismiss();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    startDataDialog.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                startDataDialog.show();
                break;
            case R.id.et_account_end:
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                final Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                endCalendar.setTimeInMillis(DateUtils.getCommonTime(etEndDate.getText().toString()));
                if (endDataDialog == null) {
                    endDataDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            endCalendar.set(year, month, dayOfMonth);
                            // Mirrors the start dialog, with the start date read from its field
                            // and checked together with the picked end.
                            long startMs = DateUtils.getCommonTime(etStartDate.getText().toString());
                            if (null != accountPolicy) {
                                if (!checkWorkDay(accountPolicy, startMs, endCalendar.getTimeInMillis())) {
                                    return;
                                }
                            }

                            //设置结束时间
                            account.setAccountsEndData(String.valueOf(endCalendar.getTimeInMillis()));
                            autoCountAllowanceMoney();
                            etEndDate.setText(DateUtils.getCommonDate(endCalendar.getTimeInMillis()));
                            endDataDialog.dismiss();
                            // For allowance types the end date also becomes the account date, in
                            // getLongDate form.
                            if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
                                account.setAccountDate(DateUtils.getLongDate(endCalendar.getTimeInMillis()));
                            }
                        }
                    }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    endDataDialog.getDatePicker().updateDate(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
                }
                endDataDialog.show();
                break;
            case R.id.et_account_calculator_sum:
                // Outside edit mode, or for any other type, this returns false and the field
                // handles the touch as usual.
                if (inEdit && (account.getAccountsType() == 10 || account.getAccountsType() == 11)) {
                    Intent intent = new Intent();
                    intent.putExtra("simple_data", account);
                    // A detached fragment has no activity to start from, so nothing opens and the
                    // touch is still consumed.
                    if (null != getActivity()) {
                        // Type 10 opens the flight detail screen under request 235, and type 11
                        // the train one under 236. The whole account is passed as simple_data.
                        switch (account.getAccountsType()) {
                            case 10:
                                intent.setClass(getActivity(), FlightAccountMoneyDetailInputActivity.class);
                                startActivityForResult(intent, 235);
                                break;
                            case 11:
                                intent.setClass(getActivity(), TrainAccountMoneyDetailInputActivity.class);
                                startActivityForResult(intent, 236);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    return false;
                }

                break;
            case R.id.et_account_travel_type:
                // Rebuilt on each touch. travelTypeAdapter is built from the same local_types array as the
                // displayed adapter, so its items match the rows clicked.
                travelWindow = new ListPopupWindow(getActivity());
                final RoundAdapter travelTypeAdapter = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.local_types));
                travelWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
                travelWindow.setAdapter(new RoundAdapter(getActivity(), getResources().getStringArray(R.array.local_types)));
                travelWindow.setAnchorView(etTravelType);
                travelWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
                travelWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        etTravelType.setText(travelTypeAdapter.getItem(position));
                        travelWindow.dismiss();
                    }
                });

                if (!travelWindow.isShowing()) {
                    travelWindow.show();
                } else {
                    travelWindow.dismiss();
                }
                break;
            case R.id.et_account_exceed_reason:
                // Nothing happens until the exceed popup has been built.
                if (exceedWindow != null) {
                    // Index 2 is the right-hand drawable, since getCompoundDrawables returns left,
                    // top, right, bottom.
                    final Drawable drawable = etExceed.getCompoundDrawables()[2];
                    //右边没有图片时只切换弹窗
                    if (drawable == null) {
                        if (!exceedWindow.isShowing()) {
                            exceedWindow.show();
                        } else {
                            exceedWindow.dismiss();
                        }
                        return true;
                    }
                    //不为空
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            //判定被点击的位置在EditText内右侧还是左侧
                            if (event.getX() > etExceed.getRight() || event.getX() < etExceed.getRight() - drawable.getIntrinsicWidth() - 20 - etExceed.getCompoundDrawablePadding()) {
                                if (!exceedWindow.isShowing()) {
                                    exceedWindow.show();
                                } else {
                                    exceedWindow.dismiss();
                                }
                            } else {
                                etExceed.setText("");
                                // -1 clears the adapter's selection so no reason stays marked
                                // after the text is wiped.
                                exceedReasonAdapter.setSelected(-1);
                            }
                            break;
                    }
                }
                break;
        }
        // Every handled branch ends here and consumes the touch.
        return true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState!=null){
            // Runs only when saved state exists, so a camera result that arrives after recreation
            // still maps to the remembered file name.
            currentPhotoName=savedInstanceState.getString("currentPhotoName");
        }
    }

    /**
     * 处理拍照或选择完毕后返回的图片信息，加入附件列表
     */
    @Override
    public void takeSuccess(TResult result) {
        System.out.println("hahahe.....");
        super.takeSuccess(result);

        if(result!=null&&result.getImages()!=null){
            for(TImage image:result.getImages()){
                System.out.println("image不为空...");
                FileRepertory fileRepertory=new FileRepertory();
                fileRepertory.setLocalFile(true);

                /**
                 * 如果是拍照的话，那么设置当前照片名称为前次生成的名称
                 */
                if(image.getFromType()== TImage.FromType.CAMERA){
                    if(image.getOriginalPath().contains("sscl")){
                        // Example: with currentPhotoName "a.jpg" the URL becomes the external
                        // storage root plus "/sscl/a.jpg", and the original path is ignored.
                        String path=Environment.getExternalStorageDirectory().toString()+"/sscl/"+currentPhotoName;
                        fileRepertory.setUrl(path);
                    }else {
                        fileRepertory.setUrl(image.getOriginalPath());
                    }

                }else {
                    fileRepertory.setUrl(image.getOriginalPath());
                }
                System.out.println("image不为空的url地址是：：：..."+fileRepertory.getUrl());
                fileRepertories.add(fileRepertory);
            }
            // Called once after the loop, so a single refresh covers every entry added.
            accountAttachmentAdapter.notifyDataSetChanged();
        }else {
            System.out.println("result.getImages()为空...");
        }
    }

    /**
     * Left empty, so this fragment adds no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
}
