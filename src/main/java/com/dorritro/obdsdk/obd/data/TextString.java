/*
 * Holds the app's user-facing labels and unit names as public static fields and fills them in one
 * pass from the DataBaseBin lookup tables. initTextString resolves most fields by passing a
 * six-byte hex key string either to DataBaseBin.searchText, keeping textORhelp(), or to
 * DataBaseBin.searchDS, keeping dsName() or dsUnit(). Several unit fields are then copied from
 * fields set earlier in the same pass, so the order of assignments matters. Every field is shared,
 * mutable, class-wide state with no synchronization. Code that reads a field before initTextString
 * runs sees its declaration value: null for most fields, and an empty string for those declared
 * with new String(). Each later call repeats all the lookups and overwrites the fields again.
 */
package com.dorritro.obdsdk.obd.data;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本字符串实体类
 */

public class TextString {

    /**
     * Declared with new String(), so before initTextString runs ok reads as a non-null empty
     * string, while a neighbour such as cancle reads as null; initTextString then replaces it with
     * the looked-up text.
     */
    public static String ok = new String();
    public static String cancle;
    /**
     * These fields are static and not final, so any class can overwrite them after initTextString
     * has run; the next initTextString call writes its own lookup result back over any field it
     * assigns.
     */
    public static String del;
    public static String deling;
    public static String selectDSitem;

    public static String mUiTitl;
    public static String mExit;
    public static String mAbout;
    public static String done;
    public static String input;

    public static String tapViewToEdit; //点击View 编辑 车辆名称   tips

    /**
     * Starts null. initTextString replaces it with a new, empty ArrayList on every call, so
     * entries added before that call are dropped, and code still holding the previous list keeps
     * the old object instead of the new one.
     */
    public static List<String> mListNames;

    /**
     * Filled from a different key than fuelConsumptionUnit, so the two fields can hold different
     * text.
     */
    public static String fuelUnit;                    //燃油消耗指标单位  vehicle management
    public static String unit;
    public static String temperatureUnit;
    public static String distanceUnit;
    public static String speedUnit;
    public static String pressureUnit;
    public static String fuelConsumptionUnit;
    public static String torqueUnit;
    public static String horsePowerUnit;
    /**
     * The three unit-system labels and their heading unitSystem are resolved together in
     * initTextString, from consecutive keys in the last byte (0x73 to 0x76).
     */
    public static String metricUnitSystem;
    public static String ukUnitSystem;
    public static String usUnitSystem;
    public static String kpa;
    public static String PSI;
    /**
     * chooseConnectMode, bluetooth and wifi are among the first labels resolved after the protocol
     * names, so they are set even when a lookup later in the pass fails.
     */
    public static String chooseConnectMode;
    public static String bluetooth;
    public static String wifi;
    public static String save;
    /**
     * Has no lookup of its own: initTextString copies Km_h into it. It therefore holds whatever
     * text Km_h had at that moment and does not follow later changes to Km_h until the next
     * initTextString call.
     */
    public static String testSpeedUnit;
    /**
     * Copied from Km during initTextString, in the same way testSpeedUnit is copied from Km_h.
     */
    public static String testDistanceUnit;
    /**
     * Set by initTextString to the literal "s" rather than to a database lookup, so it is the same
     * text whatever the database holds.
     */
    public static String testTimeUnit;

    /**
     * Both start as empty strings rather than null and are overwritten by adjacent searchText keys
     * in initTextString.
     */
    public static String petrol = new String();
    public static String diesel = new String();

    public static String performanceMode;
    /**
     * checkAll and checkInverse come from adjacent keys (0x29 and 0x2A in the last byte).
     */
    public static String checkAll;
    public static String checkInverse;

    /**
     * The main menu labels connect, diagnostics, myDashBoard, test and setting use keys 0x76 to
     * 0x7A in the last byte, not in declaration order; history is looked up from a separate key
     * (0xCC).
     */
    public static String connect;
    public static String diagnostics;
    public static String myDashBoard;              //我的仪表盘
    public static String test;
    public static String setting;
    public static String history;
    public static String languageSelect;
    public static String idleMode;
    public static String cruiseMode;
    public static String sportMode;
    public static String customMode;

    /**
     * troubleCode, liveData and the diagnostic test names that follow all use keys that differ
     * only in the fifth byte; the values are 0x10 and 0x12 through 0x18.
     */
    public static String troubleCode;
    public static String liveData;

    public static String freezeFrame;
    public static String readinessTest;
    public static String vehicleInformation;
    public static String oxygenSensorTest;
    public static String onBoardMonitorTest;
    public static String componetTest;
    /**
     * The two results of clearing trouble codes are read from adjacent keys, 0x68 then 0x69.
     */
    public static String clearDtcCompleted;
    public static String clearDtcFiled;


    /**
     * Starts as an empty string, and initTextString resets it to a new empty string instead of
     * looking it up, so any text other code stored here is discarded on each call.
     */
    public static String info = new String();

    /**
     * Starts empty and is then filled by searchText in initTextString, directly after speed and
     * distance.
     */
    public static String time = new String();

    /**
     * Both start as empty strings and are replaced by searchText results next to the result label
     * in initTextString.
     */
    public static String acceDeceTest = new String();
    public static String zeroTo400AcceTest = new String();


    public static String alarm;
    public static String overSpeedAlarm;
    public static String fatigueDriveAlarm;
    public static String coolantOverTempAlarm;
    public static String configureMyDashboard;
    public static String fuelConsumpCoefficient;
    public static String speedCoefficient;
    public static String parameter;
    /**
     * Km, Mile, Km_h, Mile_h, celsius and the other unit names must be assigned early in
     * initTextString, because later statements there copy them into the test, cruise, average,
     * sports and property unit fields.
     */
    public static String Km;
    public static String Mile;
    public static String Litre;
    public static String Gallon_US;
    public static String Gallon_UK;
    public static String celsius;
    public static String Km_h;
    public static String Mile_h;
    public static String fuelConsumpCoefficientExplain;
    public static String speedCoefficientExplain;
    public static String totalWeightExplain;
    public static String totalWeight;
    /**
     * ON and OFF are looked up with the same two key strings that initTextString stores verbatim
     * in ONid and OFFid. This keeps each label paired with the key it came from, so changing one
     * key without the other makes the pair disagree.
     */
    public static String ON;
    public static String OFF;
    public static String ONid;
    public static String OFFid;
    public static String fahrenheit;
    public static String L_100Km;
    public static String mile_gal_US;
    public static String mile_gal_UK;

    /**
     * Filled from searchDS(...).dsUnit() with the same key that rpmUnit uses, so the two hold the
     * same unit text; sportsRpmUnit and propertyRpmUnit are then copied from rpm.
     */
    public static String rpm;
    /**
     * PS is copied into propertyPsUnit, and Nm is copied into propertyNmUnit, late in
     * initTextString.
     */
    public static String PS;
    public static String hp;
    public static String Nm;
    public static String kg_m;
    public static String lb_ft;

    public static String prompt;

    public static String vehicleManager;
    /**
     * Resolved by searchText like the other labels; the same label text is returned whenever a
     * value is read through this field.
     */
    public static String N_A;

    public static String unitSystem;

    public static String arleamValue;

    public static String weightUnit;
    public static String Km_L;
    public static String Kg;

    /**
     * The start and end speed labels and their input prompts come from keys 0x8A to 0x8D, each
     * input prompt one key below its label; inputStartEndSpeed uses 0x94.
     */
    public static String startSpeed;
    public static String inputStartSpeed;
    public static String endSpeed;
    public static String inputEndSpeed;
    public static String inputStartEndSpeed;

    public static String speed;
    public static String distance;

    /**
     * Looked up in initTextString just before the two acceleration test names.
     */
    public static String result;

    /**
     * share, shareSucc and shareFailed are resolved together; shareSucc uses 0x91 and shareFailed
     * 0x92 in the last byte.
     */
    public static String share;
    public static String shareFailed;
    public static String shareSucc;
    /**
     * Filled together with Kg and Km_L near the end of initTextString, from keys that have 0x03 in
     * the fourth byte.
     */
    public static String pound;

    /**
     * The mail status labels are resolved in the same block as the share labels.
     */
    public static String sending;
    public static String mailSendFailure;
    public static String mailSentSuccessfully;
    public static String mailSendPrompt;

    /**
     * receiver, sender, subject and selectAttachments take keys 0x94 to 0x97, while opinion and
     * selectComplaint use lower keys (0x09 and 0x12).
     */
    public static String receiver;
    public static String sender;
    public static String subject;
    public static String opinion;
    public static String selectComplaint;
    public static String selectAttachments;

    /**
     * Starts empty. initTextString sets it from searchDS(...).dsName() and copies it into
     * sportsRpm only afterwards, so sportsRpm receives the looked-up name rather than the initial
     * empty string.
     */
    public static String engineSpeed = new String();        //DS名字

    /**
     * Uses the same searchDS key as rpm and engineSpeed; taking dsUnit() rather than dsName() is
     * the only difference from engineSpeed.
     */
    public static String rpmUnit;            //rpm 单位
    public static String controlVoltageUnit;            //控制回路电压单位
    public static String InsFuelConsumpStatic;      //即时油耗
    /**
     * Starts as an empty string and is filled from the same searchDS key as InsFuelConsumpStatic,
     * taking dsUnit() where InsFuelConsumpStatic takes dsName().
     */
    public static String InsFuelConsumpStaticUnit = new String();    //即时油耗 单位
    public static String coolantTemperture;         //发动机冷却液温度
    /**
     * Resolved by the same searchDS key and the same dsUnit() call as controlVoltageUnit, so V and
     * controlVoltageUnit carry identical text.
     */
    public static String V;                       //控制回路电压单位
    /**
     * The three unit fields here start as empty strings and are replaced by searchDS dsUnit()
     * lookups; coolantTempertureUnit shares its key with coolantTemperture.
     */
    public static String coolantTempertureUnit = new String();           //发动机冷却液温度单位
    public static String massAirFlowUnit = new String();           //空气流速单位
    public static String ignitionTimingUnit = new String();        //点火提前时间单位
    public static String speedDS;                   //车速
    /**
     * Copied from Km_h in initTextString rather than looked up.
     */
    public static String cruiseSpeedUnit;            //巡航速度   巡航模式
    public static String travelTime;                //行驶时间
    /**
     * travelTimeUnit comes from its own searchDS dsUnit() lookup. continuousRunningMileageUnit,
     * averageSpeedUnit and avgFuelConsumpUnit are instead copies of Km, Km_h and L_100Km, taken
     * after those are set.
     */
    public static String travelTimeUnit;
    public static String continuousRunningMileage;   //持续行驶里程
    public static String continuousRunningMileageUnit;
    public static String averageSpeed;              //平均车速
    public static String averageSpeedUnit;
    public static String avgFuelConsump;               //平均油耗
    public static String avgFuelConsumpUnit;
    /**
     * All six sports fields are derived rather than looked up. sportsRpm is copied from
     * engineSpeed, sportsRpmUnit from rpm, sportsSpeedUnit from Km_h, sportsFuelConsumptionUnit
     * from L_100Km and sportsCoolantTemertureUnit from celsius; sportsAccelerationUnit is the
     * literal "m/s2".
     */
    public static String sportsRpm;
    public static String sportsRpmUnit;
    public static String sportsSpeedUnit;
    public static String sportsFuelConsumptionUnit;
    public static String sportsAccelerationUnit;
    public static String sportsCoolantTemertureUnit;

    /**
     * Only propertyKwUnit has a lookup of its own, a searchDS dsUnit() call. The other four are
     * copies of rpm, Km_h, Nm and PS made at the end of the unit block.
     */
    public static String propertyRpmUnit;
    public static String propertySpeedUnit;
    public static String propertyNmUnit;
    public static String propertyKwUnit;
    public static String propertyPsUnit;

    /**
     * readFaultCodeTitle and readFaultCode1 are looked up with the same key, 0x9A, so they always
     * receive the same text from a given initTextString call.
     */
    public static String readFaultCodeTitle;
    public static String readFaultCode1;
    public static String readFaultCode2;
    public static String readFaultCode3;
    public static String readFaultCode4;
    public static String readFaultBootm;
    /**
     * Both start as empty strings, so code reading them before initTextString gets an empty string
     * instead of null.
     */
    public static String notSupported = new String();
    public static String noDataStreamDataExist = new String();
    public static String noHistory;
    /**
     * edit, newCar and reset come from keys 0xD6 to 0xD8, and noHistory from 0xD9.
     */
    public static String edit;
    public static String newCar;
    public static String reset;
    /**
     * Resolved next to mExit and mAbout in initTextString.
     */
    public static String pressAgainExit;
    public static String connectionPromt;
    /**
     * gpsSucces and gpsFaile come from adjacent keys 0x8D and 0x8E.
     */
    public static String gpsSucces;
    public static String gpsFaile;
    /**
     * communicationFailure and connectionFailure use separate keys, 0x70 and 0x86.
     */
    public static String communicationFailure;
    public static String connectionFailure;
    public static String unConnectionAttention;
    /**
     * The about-screen labels are all resolved together in one block of initTextString.
     */
    public static String aboutiOBD2Info;
    public static String aboutBuyiOBD2;
    public static String aboutBuyELM327;
    public static String aboutTitle;
    public static String aboutSerialNumberName;
    public static String aboutHardwareNumberName;
    public static String aboutSoftwareNumberName;
    public static String progressDialogInfo;
    public static String aboutUS;
    public static String aboutURL = new String();
    public static String opinionsFeedback;
    public static String version;

    /**
     * The update-check labels are filled from keys 0x7C through 0x88, except versionUpdate, which
     * uses 0x5F.
     */
    public static String checkUpdate;
    public static String checking;
    public static String wheelpath;
    public static String isOnWheelpath;
    public static String softUpdate;

    public static String currentVersion;
    public static String haveNewVersion;
    public static String noneedUpdate;
    public static String versionUpdate;
    public static String notUpdate;
    public static String isUpdate;
    public static String downloading;
    public static String downloadWechat;
    /**
     * startTime and endTime sit between the download labels in initTextString, on keys 0x85 and
     * 0x86.
     */
    public static String startTime;
    public static String endTime;
    public static String checkNet;
    public static String downloadFailed;
    public static String getVersionError;
    public static String isDeleHistory;
    public static String start;
    public static String pause;
    /**
     * chart and updating both start empty and are replaced by searchText results in
     * initTextString.
     */
    public static String chart = new String();
    public static String updating = new String();

    /**
     * Reset to a new empty string on every initTextString call rather than looked up, so text
     * stored here by other code does not survive a call.
     */
    public static String Logo = new String();        //loading页面logo logo文字

    /**
     * Handled like Logo: initTextString sets it back to a new empty string each time it runs.
     */
    public static String OBDname = new String();     //loading页面OBD name

    public static String reading;

    /**
     * connectionMode and help are filled by initTextString from keys 0x199 and 0x67 respectively.
     */
    public static String connectionMode;            //连接方式
    public static String connectingBT;              //连接蓝牙
    public static String connectingWiFi;            //连接wifi
    public static String demo;                     //Demo模式
    public static String help;                     //help

    /**
     * The three status labels come from consecutive keys 0xA7, 0xA8 and 0xA9.
     */
    public static String supportedAndComplete;             //已支持并通过
    public static String supportedAndIncomplete;           //已支持未通过
    public static String unsupported;                      //未支持

    /**
     * Looked up in the same block as vehicle and displacement.
     */
    public static String engine;                   //发动机

    public static String hardware;                 //车辆硬件信息

    /**
     * Starts as an empty string, unlike its neighbours, which start as null.
     */
    public static String pleasePair = new String();
    public static String vehicle;
    public static String vehicleModel;

    //车型选择
    public static String series;
    /**
     * series, year, displacement and inputModel use keys 0xCE, 0xD0, 0xD1 and 0xD2, and are
     * resolved with vehicleModel in initTextString.
     */
    public static String year;
    public static String displacement;
    public static String inputModel;
    /**
     * connectionSuccessful and addVehicle come from keys in the 0x01,0xB_ range, while
     * vehicleSelection uses 0x6A.
     */
    public static String connectionSuccessful;
    public static String vehicleSelection;
    public static String addVehicle;

    //Loading界面蓝牙配对提示语
    public static String btPairPrompt;
    public static String btProtocol1;
    public static String btProtocol2;

    //进入设置-车辆管理界面语言
    public static String gotoVehicleManagement;

    public static String pair;

    //Loading界面WiFi提示语
    public static String wifiProtocol1;
    public static String wifiProtocol2;
    /**
     * wifiProtocol is the last field initTextString assigns, so it is the first to be left unset
     * if any earlier lookup throws.
     */
    public static String wifiProtocol;

    /**
     * These twelve protocol names are the first fields initTextString resolves. Their keys count
     * up in the last byte from 0x01 to 0x0C in the order toyota_ISO, toyota_KWP, toyota_KWP_9600,
     * honda_ISO_9600, honda_KWP_10400, nissan_KWP, suzuki_KWP_ADDR, suzuki_KWP_FAST,
     * BMW_9600_mode2, BMW_9600_mode3, Daihatsu_10400 and Opel_KWP_10400, which is not the
     * declaration order.
     */
    public static String BMW_9600_mode2;
    public static String BMW_9600_mode3;
    public static String nissan_KWP;
    public static String toyota_ISO;
    public static String toyota_KWP;
    public static String toyota_KWP_9600;
    public static String honda_ISO_9600;
    public static String honda_KWP_10400;
    public static String suzuki_KWP_ADDR;
    public static String suzuki_KWP_FAST;

    public static String Daihatsu_10400;
    public static String Opel_KWP_10400;

    /**
     * These three hold hard-coded Chinese literals that initTextString never reassigns, so they
     * keep the same text whatever the database holds.
     */
    public static String navigation = "导航";

    public static String ratio = "比率";

    public static String equallyDivide = "等分";

    /**
     * Nothing is set up per instance, because every field is static and is filled by
     * initTextString.
     */
    public TextString() {

    }

    /**
     * Fills the fields in one pass inside a single try block. Copies such as testSpeedUnit = Km_h
     * read fields assigned earlier in this method, so moving a copy above its source leaves it
     * with the source's previous value, which is null on the first call. One catch covers the
     * whole pass: if any lookup throws UnsupportedEncodingException, every field after that
     * statement keeps its old value. Only that exception is caught; any other, for example a
     * NullPointerException if a lookup result were null, leaves the method with the same partial
     * fill.
     */
    public static void initTextString() {
        try {
            // Worked case: if the lookup for bluetooth threw UnsupportedEncodingException, the
            // twelve protocol names and chooseConnectMode would already be set, while bluetooth,
            // wifi, save and everything below would keep their earlier values.
            toyota_ISO = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x01").textORhelp();
            toyota_KWP = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x02").textORhelp();
            toyota_KWP_9600 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x03").textORhelp();
            honda_ISO_9600 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x04").textORhelp();
            honda_KWP_10400 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x05").textORhelp();
            nissan_KWP = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x06").textORhelp();
            suzuki_KWP_ADDR = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x07").textORhelp();
            suzuki_KWP_FAST = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x08").textORhelp();
            BMW_9600_mode2 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x09").textORhelp();
            BMW_9600_mode3 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x0A").textORhelp();
            Daihatsu_10400 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x0B").textORhelp();
            Opel_KWP_10400 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x0C").textORhelp();
            //连接方式选择
            chooseConnectMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0A").textORhelp();
            //连接方式---蓝牙
            bluetooth = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0C").textORhelp();
            //连接方式---无线
            wifi = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0D").textORhelp();
            //保存
            save = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD4").textORhelp();

            // cancle and ok come from adjacent keys 0x66 and 0x65; this is where ok loses its
            // empty-string starting value.
            cancle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x66").textORhelp();
            ok = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x65").textORhelp();

            petrol = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x2C").textORhelp();    //燃油类型---汽油
            diesel = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x2D").textORhelp();

            performanceMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1D").textORhelp();   //性能设置

            checkAll = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x29").textORhelp();
            checkInverse = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x2A").textORhelp();

            connect = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x79").textORhelp();
            diagnostics = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x78").textORhelp();
            myDashBoard = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x76").textORhelp();
            test = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x77").textORhelp();
            setting = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7A").textORhelp();
            history = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xCC").textORhelp();

            idleMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7B").textORhelp();
            cruiseMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7C").textORhelp();
            sportMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7D").textORhelp();

            // The eight diagnostic function names differ only in the fifth byte of the key, which
            // runs 0x10, then 0x12 to 0x18.
            troubleCode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x10,0x00").textORhelp();
            liveData = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x12,0x00").textORhelp();
            freezeFrame = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x13,0x00").textORhelp();
            readinessTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x14,0x00").textORhelp();
            vehicleInformation = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x15,0x00").textORhelp();
            oxygenSensorTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x16,0x00").textORhelp();
            onBoardMonitorTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x17,0x00").textORhelp();
            componetTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x18,0x00").textORhelp();

            // clearDtcCompleted and clearDtcFiled use adjacent keys, 0x68 and 0x69.
            clearDtcCompleted = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x68").textORhelp();
            clearDtcFiled = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x69").textORhelp();

            arleamValue = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xCB").textORhelp();

            // Replaces info with a new empty string instead of looking it up.
            info = new String();

            // Runs in the middle of the pass. If an earlier lookup throws, this line is skipped
            // and mListNames keeps its old value, which is null on the first call.
            mListNames = new ArrayList<String>();

            unit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xAA").textORhelp();             //单位
            temperatureUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xAD").textORhelp();    //温度
            distanceUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xAE").textORhelp();       //距离
            speedUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB9").textORhelp();          //车速
            fuelUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x20").textORhelp();           //燃油消耗指标
            fuelConsumptionUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xBA").textORhelp();
            torqueUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1E").textORhelp();
            horsePowerUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1F").textORhelp();

            // Starts the alarm and parameter block, which must finish before L_100Km is copied
            // into avgFuelConsumpUnit and sportsFuelConsumptionUnit further down.
            alarm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x80").textORhelp();
            //超速报警
            overSpeedAlarm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x81").textORhelp();
            //疲劳驾驶
            fatigueDriveAlarm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x82").textORhelp();
            //冷却液过温报警
            coolantOverTempAlarm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x84").textORhelp();
            //我的仪表盘
            configureMyDashboard = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE3").textORhelp();
            //参数设置
            parameter = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE0").textORhelp();
            //车辆实际重量
            totalWeight = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1B").textORhelp();
            //油耗系数
            fuelConsumpCoefficient = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE2").textORhelp();
            //车速系数
            speedCoefficient = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x18").textORhelp();
            //L百Km
            L_100Km = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x06").textORhelp();

            // fahrenheit and celsius are set here; celsius has to be assigned before
            // sportsCoolantTemertureUnit copies it lower in the method.
            fahrenheit = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x03").textORhelp();
            celsius = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x02").textORhelp();

            // Km_h and Km are the sources for most derived units. testSpeedUnit, cruiseSpeedUnit,
            // averageSpeedUnit, sportsSpeedUnit and propertySpeedUnit copy Km_h, while
            // testDistanceUnit and continuousRunningMileageUnit copy Km.
            Km_h = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x04").textORhelp();
            Mile_h = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x05").textORhelp();
            Km = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x00").textORhelp();
            Mile = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x01").textORhelp();

            // The two mile-per-gallon units use keys 0x0B and 0x0D in the last byte.
            mile_gal_US = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x0B").textORhelp();
            mile_gal_UK = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x0D").textORhelp();

            Litre = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x21").textORhelp();
            Gallon_US = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x22").textORhelp();
            Gallon_UK = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x23").textORhelp();

            // Nm and PS must be set here, before propertyNmUnit and propertyPsUnit copy them near
            // the end of the pass.
            Nm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x24").textORhelp();
            kg_m = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x25").textORhelp();
            lb_ft = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x26").textORhelp();
            PS = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x27").textORhelp();
            hp = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x28").textORhelp();

            ON = DataBaseBin.searchText("0x00,0x00,0x00,0x02,0x00,0x08").textORhelp();
            // Unlike its neighbours, this line uses searchDS and keeps dsUnit(), the same call
            // that later sets rpmUnit. It has to run before sportsRpmUnit and propertyRpmUnit copy
            // rpm.
            rpm = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0C").dsUnit();
            OFF = DataBaseBin.searchText("0x00,0x00,0x00,0x02,0x00,0x07").textORhelp();

            // Stores the exact key strings used two and four lines above for ON and OFF, not text
            // from the database.
            ONid = "0x00,0x00,0x00,0x02,0x00,0x08";
            OFFid = "0x00,0x00,0x00,0x02,0x00,0x07";

            // The three explanation texts sit next to the labels they belong to:
            // fuelConsumpCoefficient uses key 0xE2 and its explanation 0xE1, speedCoefficient uses
            // 0x118 and its explanation 0x119, totalWeight uses 0x11B and its explanation 0x11C.
            fuelConsumpCoefficientExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE1").textORhelp();
            speedCoefficientExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x19").textORhelp();
            totalWeightExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1C").textORhelp();

            prompt = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6F").textORhelp();

            tapViewToEdit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xDE").textORhelp();

            vehicleManager = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB7").textORhelp();

            N_A = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x2A").textORhelp();

            // unitSystem and the three system names come from consecutive keys 0x173 to 0x176.
            unitSystem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x73").textORhelp();
            metricUnitSystem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x74").textORhelp();
            ukUnitSystem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x75").textORhelp();
            usUnitSystem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x76").textORhelp();

            // kpa and PSI are the two pressure unit names, read right after their heading
            // pressureUnit.
            weightUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x42").textORhelp();
            pressureUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x47").textORhelp();
            kpa = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x48").textORhelp();
            PSI = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x49").textORhelp();

            startSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8B").textORhelp();
            inputStartSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8A").textORhelp();

            // Copies the reference that Km_h holds at this point. If Km_h were assigned after this
            // line, testSpeedUnit would stay null on the first call and would hold the previous
            // call's Km_h text on later calls.
            testSpeedUnit = Km_h;

            endSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8D").textORhelp();
            inputEndSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8C").textORhelp();

            inputStartEndSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x94").textORhelp();

            speed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x90").textORhelp();
            distance = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x91").textORhelp();
            time = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x92").textORhelp();

            // Km was assigned well above, so this copy gets the current call's text; testTimeUnit
            // is a fixed literal instead.
            testDistanceUnit = Km;
            testTimeUnit = "s";

            result = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8F").textORhelp();
            // Both test names start as empty strings and become searchText results here.
            acceDeceTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7E").textORhelp();
            zeroTo400AcceTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7F").textORhelp();

            share = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8F").textORhelp();
            shareFailed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x92").textORhelp();
            shareSucc = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x91").textORhelp();

            sending = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xF1").textORhelp();
            mailSendFailure = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0F").textORhelp();
            mailSentSuccessfully = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0E").textORhelp();
            mailSendPrompt = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x92").textORhelp();

            receiver = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x94").textORhelp();
            sender = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x95").textORhelp();
            subject = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x96").textORhelp();
            opinion = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x09").textORhelp();
            selectComplaint = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x12").textORhelp();
            selectAttachments = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x97").textORhelp();

            // engineSpeed and rpmUnit repeat the same searchDS lookup, one taking dsName() and the
            // other dsUnit(), instead of sharing the result through a local variable.
            engineSpeed = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0C").dsName();    //DS名字
            rpmUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0C").dsUnit();                      //发动机转速单位
            controlVoltageUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x42").dsUnit();                      //控制回路电压单位
            // Same pattern as engineSpeed: one searchDS key, queried once for dsName() and once
            // for dsUnit().
            InsFuelConsumpStatic = DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x00").dsName();                  //即时油耗(怠速)
            InsFuelConsumpStaticUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x00").dsUnit();                    //即时油耗(怠速) 单位
            coolantTemperture = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x05").dsName();   //发动机冷却液温度
            // Repeats the lookup used for controlVoltageUnit, so V ends up with the same unit
            // text.
            V = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x42").dsUnit();                            //控制回路电压单位
            coolantTempertureUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x05").dsUnit();                 //发动机冷却液温度单位
            massAirFlowUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x10").dsUnit();                           //空气流速单位
            ignitionTimingUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0E").dsUnit();                        //点火提前时间单位
            speedDS = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0D").dsName();                                                    //车速
            // Copied from Km_h rather than looked up; Km_h was assigned earlier in this pass.
            cruiseSpeedUnit = Km_h;             //巡航速度 巡航模式
            travelTime = DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x02").dsName();                            //行驶时间
            // The only unit in this group with its own searchDS lookup; the three units below are
            // copies of Km, Km_h and L_100Km.
            travelTimeUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x02").dsUnit();
            continuousRunningMileage = DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x04").dsName();              //持续行驶里程
            continuousRunningMileageUnit = Km;
            averageSpeed = DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x03").dsName();                          //平均车速
            averageSpeedUnit = Km_h;
            avgFuelConsump = DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x01").dsName();                        //平均油耗
            avgFuelConsumpUnit = L_100Km;


            // engineSpeed was set a few lines above, so sportsRpm gets this call's looked-up name.
            sportsRpm = engineSpeed;                                                     //发动机转速
            sportsRpmUnit = rpm;                                         //发动机转速单位
            sportsSpeedUnit = Km_h;                                           //车速单位
            sportsFuelConsumptionUnit = L_100Km;                               //燃油消耗
            // A fixed literal, not taken from the database, so it does not change with the
            // database contents.
            sportsAccelerationUnit = "m/s2";                                             //加速度
            sportsCoolantTemertureUnit = celsius;                          //发动机冷却液温度单位


            // Every source copied here (rpm, Km_h, Nm, PS) was assigned earlier in this pass.
            propertyRpmUnit = rpm;
            propertySpeedUnit = Km_h;
            propertyNmUnit = Nm;
            // The only property unit with its own lookup, a searchDS dsUnit() call.
            propertyKwUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x07").dsUnit();
            propertyPsUnit = PS;


            // Both lines use key 0x9A, so readFaultCodeTitle and readFaultCode1 hold the same
            // text.
            readFaultCodeTitle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9A").textORhelp();
            readFaultCode1 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9A").textORhelp();
            readFaultCode2 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9C").textORhelp();
            readFaultCode3 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9B").textORhelp();
            readFaultCode4 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9D").textORhelp();
            readFaultBootm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x64").textORhelp();
            // notSupported and noDataStreamDataExist lose their empty-string starting values here.
            notSupported = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x16").textORhelp();
            noDataStreamDataExist = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x1a").textORhelp();
            noHistory = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD9").textORhelp();
            edit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD7").textORhelp();
            newCar = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD6").textORhelp();
            reset = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD8").textORhelp();

            // mExit and mAbout use adjacent keys 0x115 and 0x114, while pressAgainExit uses 0x198.
            mExit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x15").textORhelp();
            pressAgainExit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x98").textORhelp();
            mAbout = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x14").textORhelp();

            done = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA6").textORhelp();
            input = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8E").textORhelp();
            connectionPromt = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA0").textORhelp();

            // gpsSucces and gpsFaile are read from adjacent keys, 0x18D and 0x18E.
            gpsSucces = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8D").textORhelp();
            gpsFaile = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8E").textORhelp();

            communicationFailure = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x70").textORhelp();
            connectionFailure = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x86").textORhelp();

            // The about-screen labels are filled in one run; the three number-name labels use keys
            // 0xA3 to 0xA5.
            aboutTitle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB8").textORhelp();
            aboutiOBD2Info = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB6").textORhelp();
            aboutBuyiOBD2 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE5").textORhelp();
            aboutBuyELM327 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x68").textORhelp();
            aboutUS = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB5").textORhelp();
            opinionsFeedback = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x08").textORhelp();
            version = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6D").textORhelp();
            isDeleHistory = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8B").textORhelp();
            aboutSerialNumberName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA3").textORhelp();
            aboutHardwareNumberName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA4").textORhelp();
            aboutSoftwareNumberName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA5").textORhelp();
            progressDialogInfo = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6B").textORhelp();

            // The update-check labels follow; versionUpdate (0x15F) is the one key outside the
            // 0x17C to 0x188 run.
            checkUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7C").textORhelp();
            checking = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7D").textORhelp();

            wheelpath = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x40").textORhelp();
            isOnWheelpath = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7E").textORhelp();
            softUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7F").textORhelp();

            currentVersion = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x80").textORhelp();
            noneedUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x81").textORhelp();
            haveNewVersion = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x82").textORhelp();
            isUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x83").textORhelp();
            versionUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x5F").textORhelp();
            notUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x84").textORhelp();

            downloading = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x78").textORhelp();
            startTime = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x85").textORhelp();
            endTime = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x86").textORhelp();

            checkNet = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xEB").textORhelp();
            downloadFailed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x87").textORhelp();
            getVersionError = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x88").textORhelp();

            // chart loses its empty-string starting value here.
            start = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x93").textORhelp();
            pause = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x89").textORhelp();
            chart = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8A").textORhelp();

            // Logo is reset to a new empty string rather than looked up.
            Logo = new String();

            updating = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x98").textORhelp();

            // OBDname is reset to a new empty string, as Logo is above.
            OBDname = new String();
            reading = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xC9").textORhelp();

            // connectionMode is the only connection label assigned in this pass.
            connectionMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x99").textORhelp();

            help = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x67").textORhelp();
            selectDSitem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xAB").textORhelp();
            // The three status labels use consecutive keys 0xA7 to 0xA9.
            supportedAndComplete = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA7").textORhelp();
            supportedAndIncomplete = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA8").textORhelp();
            unsupported = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA9").textORhelp();

            vehicle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD5").textORhelp();
            displacement = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD1").textORhelp();
            engine = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x2B").textORhelp();

            hardware = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x6C").textORhelp();

            // Km_L, Kg and pound come from keys with 0x03 in the fourth byte, like the other unit
            // names.
            Km_L = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x08").textORhelp();
            Kg = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x1A").textORhelp();
            pound = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x1B").textORhelp();

            // The vehicle selection labels are among the last assignments, so an exception
            // anywhere earlier leaves them unset.
            vehicleModel = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xDA").textORhelp();
            series = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xCE").textORhelp();
            year = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD0").textORhelp();
            inputModel = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD2").textORhelp();
            connectionSuccessful = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xB6").textORhelp();
            vehicleSelection = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6A").textORhelp();
            addVehicle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xB1").textORhelp();

            // The final assignment of the pass; reaching it means no lookup threw.
            wifiProtocol = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x6F").textORhelp();

        } catch (UnsupportedEncodingException e) {
            // Printing the stack trace is the only response. initTextString still returns
            // normally, so callers cannot tell a partial fill from a complete one and cannot rely
            // on every field being non-null afterwards.
            e.printStackTrace();
        }
    }
}
