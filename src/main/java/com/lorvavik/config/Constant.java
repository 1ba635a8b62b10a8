/*
 * Holds string and number constants: identity-verification endpoints and app ids, action and
 * employment-type codes, entry-form label keys, and relative request paths together with the base
 * hosts and image style suffixes they are joined to.
 */
package com.lorvavik.config;

public class Constant {
    /**
     * Production and test pairs: FDD_IP goes with FDD_APPID, and FDD_TEST_IP goes with
     * FDD_TEST_APPID.
     */
    public final static String FDD_IP = "http://realnameverify.fadada.com/fddAuthenticationService";
    public final static String FDD_TEST_IP = "https://realnameverify-test.fadada.com/fddAuthenticationService";
    public final static String FDD_APPID = "YOUR_FDD_APPID";
    public final static String FDD_TEST_APPID = "YOUR_FDD_TEST_APPID";

    /**
     * Short action code strings such as update, register or leaveJob.
     */
    public final static String UPDATE = "update";
    public final static String CANCEL = "cancel";
    public final static String REGISTER = "register";
    public final static String FORGET = "forget";
    public final static String WORK = "workCertificate";
    public final static String LEAVE_JOB = "leaveJob";
    public final static String ON_JOB = "onJob";
    public final static String TRAINEE = "trainee";

    /**
     * Chinese display labels for the student and social part-time categories.
     */
    public final static String INFO_STUDENT = "学生兼职";
    public final static String INFO_SOCIAL = "社会兼职";

    /**
     * Employment-type codes; each value equals its constant's name, e.g. SOCIAL_PARTTIME_HMT is
     * the string SOCIAL_PARTTIME_HMT.
     */
    public final static String FULLTIME = "FULLTIME";
    public final static String PARTTIME = "PARTTIME";
    public final static String INTERN   = "INTERN";
    public final static String PROBATION= "PROBATION";
    public final static String LABOUR   = "LABOUR";
    public final static String SOCIAL_PARTTIME_HMT   = "SOCIAL_PARTTIME_HMT";
    public final static String STUDENT_PARTTIME_HMT   = "STUDENT_PARTTIME_HMT";
    public final static String INTERN_HMT   = "INTERN_HMT";
    public final static String SOCIAL_PARTTIME   = "SOCIAL_PARTTIME";
    public final static String STUDENT_PARTTIME   = "STUDENT_PARTTIME";
    //通用属性
    public final static int TIMEOUT = 20 * 1000;
    //录用通知书Entry label
    public final static String name = "entry_label_name";
    public final static String birthday = "entry_label_birthday";
    public final static String gender = "entry_label_gender";
    public final static String residence = "entry_label_residence";
    public final static String residence_type = "entry_label_residence_type";
    public final static String marital_status = "entry_label_marital_status";
    public final static String english_name = "entry_label_english_name";
    public final static String rc_name = "entry_label_rc_name";
    public final static String rc_mobile = "entry_label_rc_mobile";
    public final static String idcard = "entry_label_idcard";

    public final static String address = "entry_label_address";
    public final static String nation = "entry_label_nation";
    public final static String email = "entry_label_email";

    public final static String mobile = "entry_label_mobile";
    public final static String number = "entry_label_number";
    public final static String area = "entry_label_area";
    public final static String source = "entry_label_source";
    public final static String referrer = "entry_label_referrer";
    public final static String emergency_contact = "entry_label_emergency_contact";
    public final static String emergency_number = "entry_label_emergency_number";
    public final static String emergency_relation = "entry_label_emergency_relation";
    public final static String entry_time = "entry_label_entry_time";
    public final static String interview_time = "entry_label_interview_time";

    public final static String duty_time = "entry_label_duty_time";
    public final static String contract_period = "entry_label_contract_period";
    public final static String work_date = "entry_label_work_date";
    public final static String leave_time = "entry_label_leave_time";
    public final static String height = "entry_label_height";
    public final static String weight = "entry_label_weight";

    public final static String top_size = "entry_label_top_size";
    public final static String shoe_size = "entry_label_shoe_size";

    //常用url
    public static final String rfc = "mobile/profile/";
    public static final String uCr = "mobile/profile/";
    public static final String login = "mobile/user/login";
    public static final String reg = "mobile/user/register";
    public static final String msg = "mobile/user/smscode";
    public static final String out_port = "https://www.app.example/";
    /**
     * Image host; the style suffixes below begin with ?, so when one is appended to an image URL
     * it adds an x-oss-process query parameter that names a style.
     */
    public static final String img_port = "http://storage.app.example/";
    public static final String img_port_profile = "?x-oss-process=style/profile";
    public static final String img_port_benefit = "?x-oss-process=style/benefit";
    public static final String img_port_AD = "?x-oss-process=style/AD";
    public static final String img_port_avatar = "?x-oss-process=style/avatar";
    public static final String img_port_logo = "?x-oss-process=style/logo";

    /**
     * Holds the same host as img_port.
     */
    public static final String train_port = "http://storage.app.example/";


}
