/*
 * Holds fixed lookup tables that map SMS sender numbers, kept as strings, to a label for the
 * sender: a train service, airlines and travel agencies, hotels and booking sites, bus ticket
 * services, one verification-code sender, and a long list of banks. A static initializer fills all
 * six maps once, when the class is loaded. After that, the static getters return the maps
 * themselves rather than copies. The train, plane, bus and hotel getters copy every bank entry
 * into their own map on each call, so after the first call those maps also hold bank numbers. The
 * verification-code and bank maps are returned unmerged. All six maps are process-wide shared
 * state.
 */
package com.obdevo.chailv.setting.sms;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so every caller reads and writes the same six maps through the class
 * name.
 */
public class SMSNumber {
    /**
     * Train senders: keys are the sender number exactly as text, values are a display label. This
     * field is declared above the static block, and static initializers run in textual order, so
     * the map already exists when the block fills it.
     */
    private static Map<String, String> mapTrain = new HashMap<String, String>();
    /**
     * The plane, bus and hotel maps follow the same pattern as mapTrain. Each of them also
     * receives every bank entry when its getter runs.
     */
    private static Map<String, String> mapPlan = new HashMap<String, String>();
    private static Map<String, String> mapBus = new HashMap<String, String>();
    private static Map<String, String> mapHotel = new HashMap<String, String>();
    /**
     * Verification-code senders. Unlike the four travel maps, getAuthMap returns this map without
     * merging any bank entries into it.
     */
    private static Map<String, String> mapAuthCode = new HashMap<String, String>();
    /**
     * Bank senders, by far the largest table. It is a lookup of its own and also the source copied
     * into the four travel maps, so a change here reaches them on their next getter call.
     */
    private static Map<String, String> mapBank = new HashMap<String, String>();

    static {
        //火车事实短信预定的号码
        mapTrain.put("12306", "火车");

        //飞机事实短信预定的号码
        mapPlan.put("95583", "国航");
        // A HashMap keeps one value per key. 95539 is put again a few lines below with 海航, and
        // that later put replaces this value, so after initialization the key maps to 海航.
        mapPlan.put("95539", " 南航");
        mapPlan.put("10690155", "中国民航信息集团公司");
        mapPlan.put("10690260255019843", "中航嘉信");
        mapPlan.put("95530", "东航");
        mapPlan.put("95539", "海航");
        mapPlan.put("95557", "厦航");
        mapPlan.put("95369", "山东航空");
        mapPlan.put("95520", "上海吉祥航空");
        mapPlan.put("95524", " 春秋");
        mapPlan.put("95080", "深圳航空");
        mapPlan.put("950718", "大新华");
        mapPlan.put("106980000666", "携程");
        // This number and 106980000666 above are also put into mapHotel. The same sender therefore
        // resolves in both the plane map and the hotel map, each holding its own entry.
        mapPlan.put("1065710056101142", "携程");


        //预定酒店的事实短信号码
        mapHotel.put("106575160809251", "如家酒店");
        mapHotel.put("106575552620883735", "汉庭酒店");
        mapHotel.put("10657101406600", " 锦江之星");
        mapHotel.put("10690007306998", "格林豪泰");
        mapHotel.put("106980001616", "艺龙");
        mapHotel.put("106571005610086", "艺龙");
        mapHotel.put("1065750004430141", "去哪网");
        mapHotel.put("1069800007622034", "去哪网");
        mapHotel.put("106980000666", " 携程");
        mapHotel.put("1065710056101142", "携程");




        //预定汽车短信号码
        mapBus.put("10690189", "BUS365");
        mapBus.put("10690095", "BUS365");
        mapBus.put("106598056", "BUS365");
        mapBus.put("106909998951", "12308汽车");
        mapBus.put("106550240015884060", " 四川汽车票");
        mapBus.put("111858806", "邮政");
        mapBus.put("106902496011", "12580");
        mapBus.put("106550200414666", "芒果网");

        //发送验证码的电话号码
        mapAuthCode.put("10690260705002015", "发送验证码的号码");


        //银行号码
        mapBank.put("96669", "安徽农金");
        // Each bank is listed under every number it sends from, short and long, and each number is
        // a separate key. HashMap lookup matches whole keys only, so for example 95526 and
        // 10690289601169 both reach 北京银行, but only through their own entries.
        mapBank.put("106980096016", "包商银行");
        mapBank.put("96198", "北京农商银行");

        mapBank.put("95526", "北京银行");
        mapBank.put("10690289601169", "北京银行");
        mapBank.put("106550571609601000", "北京银行");
        mapBank.put("106550571609601169", "北京银行");
        mapBank.put("106575257489601169", "北京银行");

        mapBank.put("106575068811", "渤海银行");
        mapBank.put("106988888811", "渤海银行");


        mapBank.put("106350096328", "沧州银行");

        mapBank.put("10657520310196", "长江银行");
        mapBank.put("10657109000096896", "长江银行");

        mapBank.put("69800096511", "长沙银行");
        mapBank.put("106380096511", "长沙银行");
        mapBank.put("106980009651", "长沙银行");
        mapBank.put("1069800096511", "长沙银行");
        mapBank.put("106902899096511", "长沙银行");
        mapBank.put("106550571609096511", "长沙银行");
        mapBank.put("106575257489096511", "长沙银行");
        mapBank.put("10659057110009096511", "长沙银行");

        // Keys are strings, so the leading zero in 051250962000 is kept as part of the key. A
        // numeric key type would have turned it into 51250962000.
        mapBank.put("051250962000", "常熟农商银行");
        mapBank.put("106573980116", "常熟农商银行");
        mapBank.put("106550251265762654", "常熟农商银行");

        mapBank.put("106573962711", "成都农商");
        mapBank.put("10657525748962711", "成都农商");
        mapBank.put("1065905711000962711", "成都农商");
        mapBank.put("1065502896271", "成都农商银行");
        mapBank.put("10657565962711", "成都农商银行");

        mapBank.put("106596511", "成都银行");
        mapBank.put("106980096511", "成都银行");
        mapBank.put("1065502896511", "成都银行");
        mapBank.put("1065756596511", "成都银行");
        mapBank.put("106571203596511", "成都银行");
        mapBank.put("106590102010296511", "成都银行");

        mapBank.put("10655023000522", "重庆农村商业银行");
        mapBank.put("10657563966866", "重庆农村商业银行");
        mapBank.put("10659023966866", "重庆农村商业银行");

        mapBank.put("106351096968", "重庆三峡银行");
        mapBank.put("10690333196968", "重庆三峡银行");

        mapBank.put("106902896899", "重庆银行");
        mapBank.put("106980096899", "重庆银行");
        mapBank.put("106575257489096899", "重庆银行");

        mapBank.put("106550105397", "大连银行");
        mapBank.put("106575120058", "大连银行");
        mapBank.put("106598052022", "大连银行");
        mapBank.put("1069028999999", "大连银行");
        mapBank.put("1065505716096699", "大连银行");
        mapBank.put("1065505796096699", "大连银行");
        mapBank.put("1065752574896699", "大连银行");
        mapBank.put("106590571100096699", "大连银行");

        mapBank.put("1065755878961122", "东莞农村商业银行");

        mapBank.put("106573400311", "东莞农商行");
        mapBank.put("1065730296228", "东莞银行");
        mapBank.put("10655020096228", "东莞银行");
        mapBank.put("106575550396228", "东莞银行");
        mapBank.put("10655057160996228", "东莞银行");
        mapBank.put("10657525748996228", "东莞银行");
        mapBank.put("1065905711000996228", "东莞银行");






        mapBank.put("1065793811", "东亚银行");
        mapBank.put("1065902193811", "东亚银行");
        mapBank.put("106575257489338", "东亚银行");

        mapBank.put("106354696588", "东营银行");

        //福建一些银行短信的号码
        mapBank.put("106980096336", "福建农信");

        mapBank.put("96533", "富滇银行");
        mapBank.put("8696533", "富滇银行");

        mapBank.put("106388996688", "甘肃信合");
        mapBank.put("106573002260", "甘肃银行");

        //广东一些银行短信的号码
        mapBank.put("95588", "工商银行");
        mapBank.put("1258395588", "工商银行");
        mapBank.put("95595", "光大银行");
        mapBank.put("106575551804", "广东南粤银行");
        mapBank.put("106350096138", "广东农信");
        mapBank.put("95508", "广发银行");
        mapBank.put("106575629628", "广西北部湾银行");
        mapBank.put("10655077196288", "广西北部湾银行");
        mapBank.put("966888", "广西农信");

        mapBank.put("10655020961111", "广州农商");
        mapBank.put("1065755961111", "广州农商银行");
        mapBank.put("10659201961111", "广州农商银行");
        mapBank.put("1065902001961111", "广州农商银行");

        mapBank.put("10655964628", "广州银行");
        mapBank.put("106575552686", "广州银行");
        mapBank.put("1065902001900", "广州银行");
        mapBank.put("1069000796699", "广州银行");
        mapBank.put("1069800096699", "广州银行");
        mapBank.put("10655057960996699", "广州银行");
        mapBank.put("10657525748996699", "广州银行");
        mapBank.put("1065905711000996699", "广州银行");

        mapBank.put("10628841", "贵州农信");
        mapBank.put("106573296299", "桂林银行");
        mapBank.put("1065507796299", "桂林银行");

        mapBank.put("95537", "哈尔滨银行");
        mapBank.put("106575196358", "哈尔滨银行");
        mapBank.put("1065589896358", "哈尔滨银行");
        mapBank.put("1069028995537", "哈尔滨银行");

        mapBank.put("106573096588", "海南农信");
        mapBank.put("106350196368", "邯郸银行");
        mapBank.put("106902896558", "汉口银行");
        mapBank.put("10657552006558", "汉口银行");
        mapBank.put("10698000096558", "汉口银行");
        mapBank.put("106550210096558", "汉口银行");
        mapBank.put("106598203896558", "汉口银行");
        mapBank.put("1065752574896558", "汉口银行");

        mapBank.put("10657525915596592", "杭州联合银行");
        mapBank.put("10690007996523", "杭州银行");
        mapBank.put("1065752551996520", "杭州银行");
        mapBank.put("1065752551996523", "杭州银行");
        mapBank.put("10657525748996523", "杭州银行");
        mapBank.put("1065905710008296523", "杭州银行");
        mapBank.put("1065905711000996523", "杭州银行");

        mapBank.put("106350096369", "河北农信");
        mapBank.put("106575096368", "河北银行");
        mapBank.put("10690289096368", "河北银行");
        mapBank.put("106575257489096368", "河北银行");

        mapBank.put("106215996288", "河南农信");
        mapBank.put("106573371169", "河南农信");
        mapBank.put("10657345096388", "黑龙江农信");
        mapBank.put("106988138888", "恒丰银行");
        mapBank.put("96568", "湖北农信");
        mapBank.put("02796568", "湖北农信");
        mapBank.put("106382796599", "湖北银行");
        mapBank.put("1063827965990129", "湖北银行");

        mapBank.put("106380096518", "湖南农信");
        mapBank.put("106575257489096518", "湖南农信");
        mapBank.put("10659057110009096518", "湖南农信");

        mapBank.put("106575550183", "花旗银行");
        mapBank.put("1065502183018", "花旗银行");
        mapBank.put("1065902183018", "花旗银行");
        mapBank.put("10657109083018", "花旗银行");
        mapBank.put("10657520612162", "花旗银行");
        mapBank.put("10655057160996168", "花旗银行");
        mapBank.put("10657525748996168", "花旗银行");
        // The two leading zeros here are likewise part of the key, and only a lookup string with
        // those zeros finds this entry.
        mapBank.put("006596572484", "花旗银行");

        mapBank.put("106380096599", "华融湘江银行");
        mapBank.put("95577", "华夏银行");
        mapBank.put("106902895577", "华夏银行");
        mapBank.put("106550571609095577", "华夏银行");
        mapBank.put("106550579609095577", "华夏银行");
        mapBank.put("106575257489095577", "华夏银行");
        mapBank.put("10659057110009095577", "华夏银行");

        mapBank.put("196588", "徽商银行");
        mapBank.put("10658396588", "徽商银行");
        mapBank.put("106575296588", "徽商银行");
        mapBank.put("106583096588", "徽商银行");
        mapBank.put("1065905596588", "徽商银行");
        mapBank.put("10690289396588", "徽商银行");
        mapBank.put("106575257489396588", "徽商银行");

        mapBank.put("106350096888", "吉林农信");

        mapBank.put("1065930537", "济宁银行");
        mapBank.put("106573070537", "济宁银行");
        mapBank.put("1065505370537", "济宁银行");
        mapBank.put("10690333070537", "济宁银行");

        mapBank.put("95533", "建设银行");
        mapBank.put("106980095533", "建设银行");

        mapBank.put("106573096008", "江苏农信");
        mapBank.put("1065902596008", "江苏农信");
        mapBank.put("10657520896008", "江苏农信");
        mapBank.put("10655025896008", "江苏农信");

        //江苏一些银行的短信号码
        mapBank.put("1065796098", "江苏银行");
        mapBank.put("106980096098", "江苏银行");
        mapBank.put("1065502596098", "江苏银行");
        mapBank.put("1065902596098", "江苏银行");
        mapBank.put("10690289280888", "江苏银行");
        mapBank.put("106550571609280888", "江苏银行");
        mapBank.put("106575257489280888", "江苏银行");
        mapBank.put("10659057110009280888", "江苏银行");

        //江西一些银行的短信号码
        mapBank.put("962268", "江西农信");
        mapBank.put("1062962268", "江西农信");

        //交通银行短信的号码
        mapBank.put("95559", "交通银行");
        mapBank.put("1069009888", "交通银行");
        mapBank.put("106903339888", "交通银行");
        mapBank.put("1069033399888", "交通银行");
        mapBank.put("10657101409888", "交通银行");
        mapBank.put("10657101499888", "交通银行");
        mapBank.put("10657555039888", "交通银行");
        mapBank.put("106590896699888", "交通银行");
        mapBank.put("1065507712269880", "交通银行");
        mapBank.put("1065507712269888", "交通银行");
        mapBank.put("1069800000959888", "交通银行");

        mapBank.put("106575120108", "锦州银行");

        //晋、辽、蒙一些银行的短信号码
        mapBank.put("106900079996178", "锦州银行");
        mapBank.put("106575257489996178", "锦州银行");
        mapBank.put("106980009595", "晋城银行");
        mapBank.put("1062895595105588", "晋商银行");
        mapBank.put("106575321370", "九江银行");
        mapBank.put("1065505932593700", "九江银行");
        mapBank.put("10655010400696569", "昆仑银行");
        mapBank.put("106575004006696569", "昆仑银行");
        mapBank.put("106575014006696569", "昆仑银行");
        mapBank.put("106980009999", "莱商银行");
        mapBank.put("106557096799", "兰州银行");
        mapBank.put("106575696799", "兰州银行");

        //黑、吉一些龙江银行
        mapBank.put("10690333136588", "龙江银行");
        mapBank.put("106900079936588", "龙江银行");
        mapBank.put("1065712039236588", "龙江银行");
        mapBank.put("10657109000096000", "龙江银行");
        mapBank.put("95568", "民生银行");
        mapBank.put("106902895568", "民生银行");
        mapBank.put("109009556800", "民生银行");
        mapBank.put("1065502195568", "民生银行");
        mapBank.put("1065902195568", "民生银行");
        mapBank.put("1065752574895568", "民生银行");
        mapBank.put("10657109009556800", "民生银行");
        mapBank.put("1069000796521", "民泰银行");
        mapBank.put("10659057196521", "民泰银行");
        mapBank.put("106550210096521", "民泰银行");
        mapBank.put("106550577796521", "民泰银行");
        mapBank.put("106575257696521", "民泰银行");
        mapBank.put("10657109000096521", "民泰银行");
        mapBank.put("106980006266", "南昌银行");
        mapBank.put("1069099996869", "南充商行");
        mapBank.put("10655059382396869", "南充商行");
        mapBank.put("106590256995396869", "南充商行");
        mapBank.put("1065905765260396869", "南充商行");
        mapBank.put("106573455588", "南海农商银行");
        mapBank.put("106980096400", "南京银行");
        mapBank.put("106550571609096400", "南京银行");
        mapBank.put("10659057110009096400", "南京银行");
        mapBank.put("106575557789", "南洋商业银行");
        mapBank.put("1065730196688", "内蒙古农村信用社");
        mapBank.put("106575110028", "内蒙古银行");
        
        //宁波一些银行的短信号码
        mapBank.put("106902896528", "宁波银行");
        mapBank.put("106980096528", "宁波银行");
        mapBank.put("1065752574896528", "宁波银行");
        mapBank.put("10698009652896528", "宁波银行");
        mapBank.put("106980096528096528", "宁波银行");

        mapBank.put("106980009655", "宁夏银行");
        mapBank.put("10690289096558", "宁夏银行");
        
        mapBank.put("106901599988", "农发行");
        mapBank.put("1065710909096896", "农工商");
        mapBank.put("106350096500", "农信社");
        mapBank.put("106573009999", "农信社");
        mapBank.put("69012", "农业银行");
        // Every 农业银行 key in this run except 69012 ends in 95599. The map does not strip prefixes,
        // so each longer form needs its own entry for its exact string to be found.
        mapBank.put("95599", "农业银行");
        mapBank.put("195599", "农业银行");
        mapBank.put("55895599", "农业银行");
        mapBank.put("106595599", "农业银行");
        mapBank.put("1065595599", "农业银行");
        mapBank.put("1069095599", "农业银行");
        mapBank.put("10659295599", "农业银行");
        mapBank.put("10659695599", "农业银行");
        mapBank.put("106363095599", "农业银行");
        mapBank.put("106366695599", "农业银行");
        mapBank.put("106380095599", "农业银行");
        mapBank.put("106557295599", "农业银行");
        mapBank.put("106559695599", "农业银行");
        mapBank.put("106573095599", "农业银行");
        mapBank.put("106573495599", "农业银行");
        mapBank.put("106575195599", "农业银行");
        mapBank.put("106575595599", "农业银行");
        mapBank.put("106586095599", "农业银行");
        mapBank.put("861069095599", "农业银行");
        mapBank.put("1065502195599", "农业银行");
        mapBank.put("1065502895599", "农业银行");
        mapBank.put("1065596095599", "农业银行");
        mapBank.put("1065730195599", "农业银行");
        mapBank.put("1065730295599", "农业银行");
        mapBank.put("1065755895599", "农业银行");
        mapBank.put("1065902095599", "农业银行");
        mapBank.put("1065902195599", "农业银行");
        mapBank.put("1065920195599", "农业银行");
        mapBank.put("1065920595599", "农业银行");
        mapBank.put("1065961295599", "农业银行");
        mapBank.put("1065965095599", "农业银行");
        mapBank.put("10655020395599", "农业银行");
        mapBank.put("10655057795599", "农业银行");
        mapBank.put("10655057995599", "农业银行");
        mapBank.put("10655988195599", "农业银行");
        mapBank.put("10657100395599", "农业银行");
        mapBank.put("10657565095599", "农业银行");
        mapBank.put("10659057495599", "农业银行");
        mapBank.put("106573450295599", "农业银行");
        mapBank.put("106575208895599", "农业银行");
        mapBank.put("106575257495599", "农业银行");
        mapBank.put("106575321095599", "农业银行");
        mapBank.put("106590574995599", "农业银行");
        mapBank.put("106592010295599", "农业银行");
        mapBank.put("125831069095599", "农业银行");
        mapBank.put("1065752574295599", "农业银行");

        mapBank.put("95511", "平安银行");
        mapBank.put("95512", "平安银行");
        mapBank.put("9551186", "平安银行");
        mapBank.put("106595511", "平安银行");
        mapBank.put("10657924365", "平安银行");
        mapBank.put("106575586266", "平安银行");
        mapBank.put("106575596120", "平安银行");
        mapBank.put("1065502124365", "平安银行");
        mapBank.put("95528", "浦发银行");
        mapBank.put("106980096588", "齐鲁银行");
        mapBank.put("106575370396588", "齐商银行");
        mapBank.put("10655796588", "青岛银行");
        mapBank.put("106593096588", "青岛银行");
        mapBank.put("1069019596588", "青岛银行");
        mapBank.put("10655053296588", "青岛银行");
        mapBank.put("95131209396588", "青岛银行");
        mapBank.put("10657500756096588", "青岛银行");
        mapBank.put("106575257489196588", "青岛银行");
        mapBank.put("106573016668", "山东农信");
        // 10655919962 is put again three lines below with 陕西信合. The later put replaces this value,
        // so after initialization the key maps to 陕西信合.
        mapBank.put("10655919962", "陕西农信");
        mapBank.put("96262", "陕西信合");
        mapBank.put("10106262", "陕西信合");
        mapBank.put("10655919962", "陕西信合");
        mapBank.put("106573316262", "陕西信合");
        mapBank.put("1065902910106262", "陕西信合");
        mapBank.put("106575510029", "商丘商行");

        //上海银行短信号码
        mapBank.put("1065751962999", "上海农商银行");
        mapBank.put("1069028962999", "上海农商银行");
        mapBank.put("10655021962999", "上海农商银行");
        mapBank.put("10659021962999", "上海农商银行");
        mapBank.put("10655057160962999", "上海农商银行");
        mapBank.put("10657525748962999", "上海农商银行");
        mapBank.put("1065905711000962999", "上海农商银行");
        mapBank.put("1065751962999181001", "上海农商银行");

        mapBank.put("95594", "上海银行");
        mapBank.put("96288", "上海银行");
        mapBank.put("1065796288", "上海银行");
        mapBank.put("1065502196288", "上海银行");
        mapBank.put("1065902196288", "上海银行");
        mapBank.put("106550215678996233", "上饶银行");

        mapBank.put("95501", "深发银行");
        mapBank.put("106590571195961200", "深圳农商");
        mapBank.put("1065712039961200", "深圳农商行");
        mapBank.put("10690289096666", "盛京银行");
        mapBank.put("106575257489096666", "盛京银行");
        mapBank.put("106573455538", "顺德农商银行");
        mapBank.put("106575555538", "顺德农商银行");
        mapBank.put("1065920115188", "顺德农商银行");
        mapBank.put("106350000096", "四川农信");
        mapBank.put("1065756596633", "四川农信");
        mapBank.put("1065502596067", "苏州银行");
        mapBank.put("1065902596067", "苏州银行");
        mapBank.put("106575218096067", "苏州银行");

        //台州银行一些号码
        mapBank.put("10657525617", "台州银行");
        mapBank.put("106575257617", "台州银行");
        mapBank.put("10659057696528", "台州银行");

        //天津银行短信号码
        mapBank.put("106571203896155", "天津农商银行");
        mapBank.put("106550223150", "天津银行");
        mapBank.put("106575065999", "天津银行");

        mapBank.put("10636668", "铁岭银行");
        mapBank.put("106366686660000", "铁岭银行");

        mapBank.put("057788998888", "温州银行");
        mapBank.put("1065752596699", "温州银行");
        mapBank.put("106309556518", "乌市商行");
        mapBank.put("106575257489096058", "无锡农村商业银行");
        mapBank.put("106360096058", "无锡农商行");
        mapBank.put("106351296068", "吴江农村商业银行");
        mapBank.put("1065502596068", "吴江农村商业银行");
        mapBank.put("1065752180496068", "吴江农村商业银行");

        //西安银行短信号码
        mapBank.put("106596779", "西安银行");
        mapBank.put("1069099982000000", "萧山农村合作银行");
        mapBank.put("106309550000", "新疆农信");
        //兴业银行短信号码
        mapBank.put("95561", "兴业银行");

        mapBank.put("10657525748996518", "尧都农商银行");

        mapBank.put("106900079096561", "鄞州银行");
        mapBank.put("106575257489096561", "鄞州银行");

        //邮储银行短信号码
        mapBank.put("11185", "邮储银行");
        mapBank.put("95580", "邮储银行");
        mapBank.put("8611185", "邮储银行");
        mapBank.put("10665185", "邮储银行");
        mapBank.put("106573011185", "邮储银行");
        mapBank.put("106573071267", "邮储银行");
        mapBank.put("106573081185", "邮储银行");
        mapBank.put("106573091185", "邮储银行");
        mapBank.put("106575000185", "邮储银行");
        mapBank.put("106575651185", "邮储银行");
        mapBank.put("106583011185", "邮储银行");
        mapBank.put("1065756311185", "邮储银行");
        mapBank.put("10657552002185", "邮储银行");
        mapBank.put("106573071311185", "邮储银行");
        mapBank.put("106573311185334", "邮储银行");
        mapBank.put("106573311185972", "邮储银行");
        mapBank.put("1065755801851111", "邮储银行");
        mapBank.put("106901956789001", "友利银行");
        // Both keys were already put earlier with this same 长江银行 value. Re-putting them leaves the
        // map's contents and size unchanged.
        mapBank.put("10657520310196", "长江银行");
        mapBank.put("10657109000096896", "长江银行");
        mapBank.put("96500", "云南农信");
        mapBank.put("1065902100096500", "云南农信");

        mapBank.put("95555", "招商银行");
        mapBank.put("1065795555", "招商银行");
        mapBank.put("1065502010095555", "招商银行");

        mapBank.put("106357196596", "浙江农信");
        mapBank.put("106576696596", "浙江农信");
        mapBank.put("1065505796596", "浙江农信");
        mapBank.put("1069000796596", "浙江农信");
        mapBank.put("12583106357196596", "浙江农信");
        mapBank.put("106350167585", "郑州银行");

        mapBank.put("95566", "中国银行");
        mapBank.put("1258395566", "中国银行");
        mapBank.put("106575595566", "中国银行");

        mapBank.put("95558", "中信银行");
        mapBank.put("9555801", "中信银行");
        mapBank.put("106980095558", "中信银行");

        mapBank.put("106573400720", "珠海农信");
        mapBank.put("10565502896836", "德阳银行");

    }

    /**
     * Copies every bank entry into mapTrain and returns mapTrain itself, not a copy. The copy
     * repeats on each call. After the first call it adds nothing new, because putAll puts the same
     * keys with the same values again. On a key present in both maps, the bank label would replace
     * the train label. As filled above, no travel key equals a bank key, so the merge only adds
     * entries. Bank entries added later are picked up on the next call. Bank entries removed later
     * stay in mapTrain.
     */
    public static Map<String, String> getTrainMap() {
        // putAll reads the bank map and writes each pair into mapTrain, and only mapTrain changes.
        // Because the write lands in the static field, every holder of an earlier returned
        // reference sees the bank entries as well.
        mapTrain.putAll(getMapBank());
        return mapTrain;
    }

    /**
     * Applies the same merge to mapPlan. The returned map answers for both airline and bank
     * senders: for example, 95583 gives 国航 and 95588 gives 工商银行. The bank entries stay in mapPlan
     * for all later callers.
     */
    public static Map<String, String> getPlanMap() {
        mapPlan.putAll(getMapBank());
        return mapPlan;
    }

    /**
     * Applies the same merge to mapBus and returns the live map. Bus labels such as BUS365 and
     * bank labels then sit side by side in one map, and the keys alone do not show which category
     * an entry came from.
     */
    public static Map<String, String> getBusMap() {
        mapBus.putAll(getMapBank());
        return mapBus;
    }

    /**
     * Applies the same merge to mapHotel. Each travel map is merged separately, so once all four
     * travel getters have run, each of the four maps holds its own entry for every bank number
     * alongside its category entries.
     */
    public static Map<String, String> getHotelMap() {
        mapHotel.putAll(getMapBank());
        return mapHotel;
    }

    /**
     * Returns the live verification-code map with no merge. It holds only the single entry put in
     * the static block, unless a caller changes the returned map.
     */
    public static Map<String, String> getAuthMap() {
        return mapAuthCode;
    }

    /**
     * Returns the live bank map, not a copy. The four travel getters read it through this method,
     * so any change a caller makes to the returned map also changes what they merge on their next
     * call.
     */
    public static Map<String, String> getMapBank() {
        return mapBank;
    }
}
