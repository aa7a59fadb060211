/*
 * Stores HR self-service data on the device in nine SQLite tables (profile, dependants,
 * qualifications, events, leave types, leave history, training calendar, training courses,
 * training history), whose schemas are built from the column-name constants below.
 * SQLiteOpenHelper runs onCreate once, when the database file is first created. Each insert method
 * writes one model object as one row, and each get method reads the rows of one table back into
 * model objects. refreshProfile updates profile rows matched by username, while the other refresh
 * methods empty a table by dropping and re-creating it. Every insert, get and refreshProfile call
 * closes the database before returning.
 */
package galtenix.org.hrmselfservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.Dependants;
import galtenix.org.hrmselfservice.models.Events;
import galtenix.org.hrmselfservice.models.LeaveHistory;
import galtenix.org.hrmselfservice.models.LeaveTypes;
import galtenix.org.hrmselfservice.models.Qualifications;
import galtenix.org.hrmselfservice.models.TrainingCalendar;
import galtenix.org.hrmselfservice.models.TrainingCourses;
import galtenix.org.hrmselfservice.models.TrainingHistory;
import galtenix.org.hrmselfservice.models.UserProfile;

/**
 * This is a helper class which holds all functionalities of offline database
 */
public class HRMSDBHandler extends SQLiteOpenHelper {

    /*OFFLINE DATABASE keys*/
    private String tag = HRMSDBHandler.class.getSimpleName();
    /**
     * File name handed to SQLiteOpenHelper, which keeps the database under this name in the app's
     * private databases directory. Changing the string makes the helper open a different file, so
     * a device that already holds data would start again from an empty database built by onCreate.
     */
    private static final String DATABASE_NAME = "database_hrms5_for_android";
    /**
     * SQLiteOpenHelper compares this value with the version recorded in the database file on open.
     * A new file gets onCreate and then records this number. A recorded version lower than this
     * value gets onUpgrade. An equal version gets neither callback, so tables already on the
     * device keep the shape they were created with.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Table names shared by the CREATE, DROP, DELETE, SELECT and count statements below and by the
     * insert and update calls. Changing one here renames it in every statement at once, but a
     * database already on a device keeps its tables under the old name until they are created
     * again.
     */
    private static final String TABLE_NAME_PROFILE = "table_profile";
    private static final String TABLE_NAME_LEAVE_TYPES = "table_leave_types";
    private static final String TABLE_NAME_LEAVE_HISTORY = "table_leave_history";
    private static final String TABLE_NAME_TRAINING_CALENDAR = "table_training_calendar";
    private static final String TABLE_NAME_TRAINING_COURSES = "table_training_courses";
    private static final String TABLE_NAME_TRAINING_HISTORY = "table_training_history";
    private static final String TABLE_NAME_DEPENDANTS = "table_dependants";
    private static final String TABLE_NAME_QUALIFICATIONS = "table_qualifications";
    private static final String TABLE_NAME_EVENTS = "table_events";

    //profile db keys
    private static final String KEY_USERNAME = "username";
    /**
     * Profile table columns. getAuthCredentials reads only username, password and code.
     * getUserProfile reads username and every other column except password and code.
     * refreshProfile writes every column except username, password and code, so those three are
     * set only by insertProfile.
     */
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_CODE = "code";
    private static final String KEY_PARTY_ID = "party_id";
    private static final String KEY_SALUTATION = "salutation";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_MIDDLE_NAME = "middle_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_PREFFERED_NAME = "preferred_name";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_CONTACT_PERSON = "contact_person";
    private static final String KEY_DOB = "dob";
    private static final String KEY_NATIONAL_ID = "national_id";
    private static final String KEY_COMPANY_TYPE = "company_type";
    private static final String KEY_ENTITY_ID = "entity_id";
    private static final String KEY_PERSONAL_ID = "personal_id";
    private static final String KEY_ALTERNATE_NAME = "alternate_name";
    private static final String KEY_RELIGION = "religion";
    private static final String KEY_BLOOD_GROUP = "blood_group";
    private static final String KEY_SUBCASTE = "subcaste";
    private static final String KEY_MARRIED = "married";
    private static final String KEY_SECONDMENT = "secondment";
    private static final String KEY_SECONDMENT_ORG_ID = "secondment_org_id";
    private static final String KEY_SERVICE_INITIATION_ID = "service_initiation_id";
    private static final String KEY_RECORD_TYPE = "record_type";
    private static final String KEY_SERVICE_TYPE = "service_type";
    private static final String KEY_ORDER_NO = "order_no";
    private static final String KEY_ORDER_DATE = "order_date";
    private static final String KEY_ORDER_SOURCE = "order_source";
    private static final String KEY_ORDER_SENT_ON = "order_sent_on";
    private static final String KEY_ORDER_ACCEPTED_ON = "order_accepted_on";
    private static final String KEY_ACKNOLEDGE_RECEIVED_ON = "acknowledge_received_on";
    private static final String KEY_DOCUMENT_NO = "document_no";
    private static final String KEY_SERVICE_INITIATION_APPOINT_ID = "service_initiation_appoint_id";
    private static final String KEY_ORDER_REASON = "order_reason";
    private static final String KEY_ORDER_REASON_TYPE = "order_reason_type";
    private static final String KEY_SERVICE_EFFECED_ON = "service_effected_on";
    private static final String KEY_SERVICE_ENDED_ON = "service_end_on";
    private static final String KEY_SERVICE_STATUS = "service_status";
    private static final String KEY_APPROVAL_PROCESS_ID = "approval_process_id";
    private static final String KEY_APPROVAL_BY = "approval_by";
    private static final String KEY_APPROVAL_ON = "approval_on";
    private static final String KEY_APPROVAL_REFERENCE = "approval_reference";
    private static final String KEY_WEF = "wef";
    private static final String KEY_WET = "wet";
    private static final String KEY_APPOINT_ID = "appoint_id";
    private static final String KEY_APPOINTMENT_TYPE = "appointment_type";
    private static final String KEY_NATURE_OF_EMPLOYMENT = "nature_of_employment";
    private static final String KEY_PROPOSED_JOINING_DATE = "proposed_joining_date";
    private static final String KEY_DATE_OF_JOIN = "date_of_join";
    private static final String KEY_PROPOSED_PROBATION_END_DATE = "proposed_probation_end_date";
    private static final String KEY_REVISED_PROBATION_END_DATE = "revised_probation_end_date";
    private static final String KEY_PROBATION_END_DATE = "probation_end_date";
    private static final String KEY_CONFIRMATION_ON = "confirmation_on";
    private static final String KEY_ESTIMATED_RETIREMENT_DATE = "estimated_retirement_date";
    private static final String KEY_REVISED_RETIREMENT_DATE = "revised_retirement_date";
    private static final String KEY_ESTIMATED_DATE_OF_EXIT = "estimated_date_of_exit";
    private static final String KEY_DATE_OF_EXIT = "date_of_exit";
    private static final String KEY_EXIT_TYPE = "exit_type";
    private static final String KEY_EXIT_REASON = "exit_reason";
    private static final String KEY_JOINING_POSITION = "joining_position";
    private static final String KEY_JOINING_ENTITY_ID = "joining_entity_id";
    private static final String KEY_JOINING_ENTITY_STRUCTURE_ID = "joining_entity_structure_id";
    private static final String KEY_JOINING_SUB_GRADE = "joining_sub_grade";
    private static final String KEY_CURRENT_POSITION = "current_position";
    private static final String KEY_CURRENT_ENTITY_STRUCTURE_ID = "current_entity_structure_id";
    private static final String KEY_CURRENT_SUB_GRADE = "current_sub_grade";
    private static final String KEY_RECRUITMENT_ID = "recruitment_id";
    private static final String KEY_FINAL_SETTLEMENT_STATUS = "final_settlement_status";
    private static final String KEY_REMARK = "remark";
    private static final String KEY_REAPPOINT_ID = "reappoint_id";
    private static final String KEY_SERVICE_ID = "service_id";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE_NO = "phone_no";
    private static final String KEY_NSSF_NO = "nssf";
    private static final String KEY_NHIF_NO = "nhif";
    private static final String KEY_KRA_NO = "kra";
    private static final String KEY_GRADE = "grade";
    private static final String KEY_DEPARTMENT = "department";
    /**
     * Integer primary key of the profile table, filled by SQLite's AUTOINCREMENT on each insert.
     * No method here writes or reads it, but SQLiteDatabase.insert returns its value as the new
     * row ID, because an INTEGER PRIMARY KEY column is the rowid itself.
     */
    private static final String KEY_DEFAULT_USER_ID = "default_user_id";

    //dependants db keys
    private static final String KEY_DEP_PARTY_ID = "party_id";
    private static final String KEY_DEP_FULL_NAME = "full_name";
    private static final String KEY_DEP_BLOOD_RELATION = "blood_relation";
    private static final String KEY_DEP_GENDER = "gender";
    private static final String KEY_DEP_DOB = "dob";
    private static final String KEY_DEP_ENTITY_ID = "entity_id";
    private static final String KEY_DEFAULT_DEPENDANT_ID = "default_dependant_id";
    private static final String KEY_DEP_SHARE_FOR = "share_for";
    private static final String KEY_DEP_SHARE_PERCENTAGE = "share_percentage";

    //qualifications db keys
    private static final String KEY_Q_ID = "id";
    private static final String KEY_Q_RECORD_TYPE = "record_type";
    private static final String KEY_YEAR_OF_PASSING = "year_of_passing";
    private static final String KEY_ATEMPT_TO_PASS = "atempt_to_pass";
    private static final String KEY_NO_OF_UNIT = "no_of_unit";
    private static final String KEY_UOM = "uom";
    private static final String KEY_GRADE_OBTAINED = "grade_obtained";
    private static final String KEY_PERCENTAGE_OF_SCORE = "percentage_of_score";
    private static final String KEY_GRADE_IN_EQUIVALENT_SCALE = "grade_in_equivalant_scale";
    private static final String KEY_ATTENDING_MODE = "attending_mode";
    private static final String KEY_UNIVERSITY = "university";
    private static final String KEY_INSTITUTE = "institute";
    private static final String KEY_SPONSOR = "sponsor";
    private static final String KEY_COURSE_TYPE = "course_type";
    private static final String KEY_COURSE_NATURE = "course_nature";
    private static final String KEY_RECORD_ON = "record_on";
    private static final String KEY_VERIFIED_ON = "verified_on";
    private static final String KEY_EQAL_ID = "eqal_id";
    private static final String KEY_PER_PARTY_ID = "per_party_id";
    private static final String KEY_QUALIFICATION_ID = "qualification_id";
    private static final String KEY_SHORT_NAME = "short_name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_DEFAULT_QUALIFICATION_ID = "default_qualification_id";

    //events db keys
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_EVENT_TITLE = "event_title";
    private static final String KEY_EVENT_START_TIME = "start_time";
    private static final String KEY_EVENT_END_TIME = "end_time";
    private static final String KEY_EVENT_VENUE = "venue";
    private static final String KEY_EVENT_TYPE = "event_type";
    private static final String KEY_EVENT_COLOR_CODE = "color_code";
    private static final String KEY_EVENT_CREATED_DATE = "created_date";
    private static final String KEY_EVENT_CREATED_BY = "created_by";
    private static final String KEY_DEFAULT_EVENT_ID = "default_event_id";

    //leave types db keys
    private static final String KEY_L_TYPE_ID = "leave_id";
    private static final String KEY_L_TYPE_SHORT_NAME = "short_name";
    private static final String KEY_L_TYPE_NAME = "leave_name";
    private static final String KEY_DEFAULT_LEAVE_TYPE_ID = "default_leave_type_id";

    //leave history db keys
    private static final String KEY_L_REQUEST_ID = "leave_request_id";
    private static final String KEY_L_RECORD_TYPE = "record_type";
    private static final String KEY_L_REQUEST_TYPE = "request_type";
    private static final String KEY_L_REQUEST_ON = "request_on";
    private static final String KEY_L_REFERENCE_NO = "reference_no";
    private static final String KEY_L_ORDER_REFERENCE_NO = "order_reference_no";
    private static final String KEY_L_ORDER_REFERENCE_DATE = "order_reference_date";
    private static final String KEY_L_PARTY_ID = "party_id";
    private static final String KEY_L_APPLIED_FROM = "applied_from";
    private static final String KEY_L_UNIT_ON_START = "unit_on_start";
    private static final String KEY_L_APPLIED_TO = "applied_to";
    private static final String KEY_L_UNIT_ON_END = "unit_on_end";
    private static final String KEY_L_APPROVED_FROM = "approved_from";
    private static final String KEY_L_APPROVED_TO = "approved_to";
    private static final String KEY_L_USED_FROM = "used_from";
    private static final String KEY_L_USED_TO = "used_to";
    private static final String KEY_L_REASON = "reason";
    private static final String KEY_L_REASON_TYPE = "reason_type";
    private static final String KEY_L_CONTACT_ID = "contact_id";
    private static final String KEY_L_SPECIFIC_CONTACT = "specific_contact";
    private static final String KEY_L_WORK_HANDOVER_TO = "work_handover_to";
    private static final String KEY_L_EMPLOYEE_TO_NOTIFIED = "employee_to_notified";
    private static final String KEY_L_ALLOWANCE_CLAIM_ID = "allowance_claim_id";
    private static final String KEY_L_ADJUST_EXCESS_LEAVE = "how_to_adjust_excess_leave";
    private static final String KEY_L_LR_ID = "lr_id";
    private static final String KEY_L_APPROVER_OPTED = "approver_opted";
    private static final String KEY_L_APPROVER_ID = "approver_id";
    private static final String KEY_L_APPROVER_EMAIL = "approver_email";
    private static final String KEY_L_UNIT_ON_ALL_DAYS = "unit_on_all_days";
    /**
     * Same strings as the leave type table's leave_id and leave_name columns. Each leave history
     * row therefore carries the leave type's id and name in its own columns instead of pointing to
     * a leave type row.
     */
    private static final String KEY_L_LEAVE_ID = "leave_id";
    private static final String KEY_L_LEAVE_NAME = "leave_name";
    private static final String KEY_DEFAULT_LEAVE_HISTORY_ID = "default_leave_history_id";

    //training calendar db keys
    private static final String KEY_TC_COURSE_ID = "course_id";
    private static final String KEY_TC_COURSE_NAME = "course_name";
    private static final String KEY_TC_START_DATE = "start_date";
    private static final String KEY_TC_END_DATE = "end_date";
    private static final String KEY_TC_LOCATION = "location";
    private static final String KEY_TC_DESCRIPTION = "description";
    private static final String KEY_DEFAULT_TRAINING_CALENDAR_ID = "default_training_calendar_id";

    //training courses
    private static final String KEY_TCO_COURSE_ID = "id";
    private static final String KEY_TCO_SHORT_NAME = "short_name";
    private static final String KEY_TCO_DESCRIPTION = "description";
    private static final String KEY_DEFAULT_TRAINING_COURSE_ID = "default_training_course_id";

    //training history
    private static final String KEY_TH_ID = "id";
    private static final String KEY_TH_ENTITY_ID = "entity_id";
    private static final String KEY_TH_REQUEST_TYPE = "request_type";
    private static final String KEY_TH_REFERENCE_NO = "reference_no";
    private static final String KEY_TH_COURSE_ID = "course_id";
    private static final String KEY_TH_REQUEST_BY = "request_by";
    private static final String KEY_TH_REQUEST_ON = "request_on";
    private static final String KEY_TH_GROUP_ID = "group_id";
    private static final String KEY_TH_PROBABLE_PERIOD_FROM = "probable_period_from";
    private static final String KEY_TH_PROBABLE_PERIOD_TO = "probable_period_to";
    /**
     * Kept as the text received from the model. Unlike LeaveHistory, whose status getLeaveHistory
     * derives from approved_from, TrainingHistory gets this stored value back unchanged.
     */
    private static final String KEY_TH_STATUS = "status";
    private static final String KEY_TH_IS_RECOMENDED = "is_recomended";
    private static final String KEY_DEFAULT_TRAINING_HISTORY_ID = "default_training_history_id";
    /**
     * queries to create database tables
     */
    private static final String KEY_CREATE_TABLE_PROFILE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PROFILE + " ("
            + KEY_DEFAULT_USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_USERNAME + " VARCHAR," + KEY_PASSWORD + " VARCHAR, "
            + KEY_CODE + " VARCHAR, " + KEY_PARTY_ID + " VARCHAR, " + KEY_SALUTATION + " VARCHAR, "
            + KEY_FIRST_NAME + " VARCHAR, " + KEY_MIDDLE_NAME + " VARCHAR, " + KEY_LAST_NAME + " VARCHAR, "
            + KEY_PREFFERED_NAME + " VARCHAR, " + KEY_GENDER + " VARCHAR, " + KEY_CONTACT_PERSON + " VARCHAR, "
            + KEY_DOB + " VARCHAR, " + KEY_NATIONAL_ID + " VARCHAR, " + KEY_COMPANY_TYPE + " VARCHAR, "
            + KEY_ENTITY_ID + " VARCHAR, " + KEY_PERSONAL_ID + " VARCHAR, " + KEY_ALTERNATE_NAME + " VARCHAR, "
            + KEY_RELIGION + " VARCHAR, " + KEY_BLOOD_GROUP + " VARCHAR, " + KEY_SUBCASTE + " VARCHAR, "
            + KEY_MARRIED + " VARCHAR, " + KEY_SECONDMENT + " VARCHAR, " + KEY_SECONDMENT_ORG_ID + " VARCHAR, "
            + KEY_SERVICE_INITIATION_ID + " VARCHAR, " + KEY_RECORD_TYPE + " VARCHAR, " + KEY_SERVICE_TYPE + " VARCHAR, "
            + KEY_ORDER_NO + " VARCHAR, " + KEY_ORDER_DATE + " VARCHAR, " + KEY_ORDER_SOURCE + " VARCHAR, "
            + KEY_ORDER_SENT_ON + " VARCHAR, " + KEY_ORDER_ACCEPTED_ON + " VARCHAR, " + KEY_ACKNOLEDGE_RECEIVED_ON + " VARCHAR, "
            + KEY_DOCUMENT_NO + " VARCHAR, " + KEY_SERVICE_INITIATION_APPOINT_ID + " VARCHAR, " + KEY_ORDER_REASON + " VARCHAR, "
            + KEY_ORDER_REASON_TYPE + " VARCHAR, " + KEY_SERVICE_EFFECED_ON + " VARCHAR, " + KEY_SERVICE_ENDED_ON + " VARCHAR, "
            + KEY_SERVICE_STATUS + " VARCHAR, " + KEY_APPROVAL_PROCESS_ID + " VARCHAR, " + KEY_APPROVAL_BY + " VARCHAR, "
            + KEY_APPROVAL_ON + " VARCHAR, " + KEY_APPROVAL_REFERENCE + " VARCHAR, " + KEY_WEF + " VARCHAR, "
            + KEY_WET + " VARCHAR, " + KEY_APPOINT_ID + " VARCHAR, " + KEY_APPOINTMENT_TYPE + " VARCHAR, "
            + KEY_NATURE_OF_EMPLOYMENT + " VARCHAR, " + KEY_PROPOSED_JOINING_DATE + " VARCHAR, " + KEY_DATE_OF_JOIN + " VARCHAR, "
            + KEY_PROPOSED_PROBATION_END_DATE + " VARCHAR, " + KEY_REVISED_PROBATION_END_DATE + " VARCHAR, " + KEY_PROBATION_END_DATE + " VARCHAR, "
            + KEY_CONFIRMATION_ON + " VARCHAR, " + KEY_ESTIMATED_RETIREMENT_DATE + " VARCHAR, " + KEY_REVISED_RETIREMENT_DATE + " VARCHAR, "
            + KEY_ESTIMATED_DATE_OF_EXIT + " VARCHAR, " + KEY_DATE_OF_EXIT + " VARCHAR, " + KEY_EXIT_TYPE + " VARCHAR, "
            + KEY_EXIT_REASON + " VARCHAR, " + KEY_JOINING_POSITION + " VARCHAR, " + KEY_JOINING_ENTITY_ID + " VARCHAR, "
            + KEY_JOINING_ENTITY_STRUCTURE_ID + " VARCHAR, " + KEY_JOINING_SUB_GRADE + " VARCHAR, " + KEY_CURRENT_POSITION + " VARCHAR, "
            + KEY_CURRENT_ENTITY_STRUCTURE_ID + " VARCHAR, " + KEY_CURRENT_SUB_GRADE + " VARCHAR, " + KEY_RECRUITMENT_ID + " VARCHAR, "
            + KEY_FINAL_SETTLEMENT_STATUS + " VARCHAR, " + KEY_REMARK + " VARCHAR, " + KEY_REAPPOINT_ID + " VARCHAR, "
            + KEY_SERVICE_ID + " VARCHAR, " + KEY_EMAIL + " VARCHAR, " + KEY_PHONE_NO + " VARCHAR, " + KEY_NSSF_NO + " VARCHAR, "
            + KEY_NHIF_NO + " VARCHAR, " + KEY_KRA_NO + " VARCHAR, " + KEY_GRADE + " VARCHAR, " + KEY_DEPARTMENT + " VARCHAR);";

    /**
     * Every CREATE statement follows one pattern: an INTEGER PRIMARY KEY AUTOINCREMENT column that
     * aliases SQLite's rowid and never reuses a value, then VARCHAR columns that SQLite gives text
     * affinity. IF NOT EXISTS lets the same string run from onCreate and from a refresh method
     * without failing when the table is already present.
     */
    private static final String KEY_CREATE_TABLE_DEPENDANTS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEPENDANTS + " ("
            + KEY_DEFAULT_DEPENDANT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_DEP_PARTY_ID + " VARCHAR," + KEY_DEP_BLOOD_RELATION + " VARCHAR, "
            + KEY_DEP_FULL_NAME + " VARCHAR, " + KEY_DEP_SHARE_FOR + " VARCHAR, " + KEY_DEP_SHARE_PERCENTAGE + " VARCHAR, "
            + KEY_DEP_GENDER + " VARCHAR, " + KEY_DEP_DOB + " VARCHAR, " + KEY_DEP_ENTITY_ID + " VARCHAR);";

    /**
     * Columns are listed in the same order insertQualification fills them. The order has no effect
     * on reads, because getQualification looks each column up by name.
     */
    private static final String KEY_CREATE_TABLE_QUALIFICATIONS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_QUALIFICATIONS + " ("
            + KEY_DEFAULT_QUALIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_Q_ID + " VARCHAR," + KEY_Q_RECORD_TYPE + " VARCHAR, "
            + KEY_YEAR_OF_PASSING + " VARCHAR, " + KEY_ATEMPT_TO_PASS + " VARCHAR, "
            + KEY_NO_OF_UNIT + " VARCHAR, " + KEY_UOM + " VARCHAR, " + KEY_GRADE_OBTAINED + " VARCHAR, "
            + KEY_PERCENTAGE_OF_SCORE + " VARCHAR, " + KEY_GRADE_IN_EQUIVALENT_SCALE + " VARCHAR, "
            + KEY_ATTENDING_MODE + " VARCHAR, " + KEY_UNIVERSITY + " VARCHAR, " + KEY_INSTITUTE + " VARCHAR, "
            + KEY_SPONSOR + " VARCHAR, " + KEY_COURSE_TYPE + " VARCHAR, " + KEY_COURSE_NATURE + " VARCHAR, "
            + KEY_RECORD_ON + " VARCHAR, " + KEY_VERIFIED_ON + " VARCHAR, " + KEY_EQAL_ID + " VARCHAR, "
            + KEY_PER_PARTY_ID + " VARCHAR, " + KEY_QUALIFICATION_ID + " VARCHAR, " + KEY_SHORT_NAME + " VARCHAR, "
            + KEY_DESCRIPTION + " VARCHAR);";

    /**
     * refreshEvents runs this exact string again after dropping the events table, so any column
     * added here also appears after that refresh on an existing database.
     */
    private static final String KEY_CREATE_TABLE_EVENTS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_EVENTS + " ("
            + KEY_DEFAULT_EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_EVENT_ID + " VARCHAR," + KEY_EVENT_TITLE + " VARCHAR, "
            + KEY_EVENT_START_TIME + " VARCHAR, " + KEY_EVENT_END_TIME + " VARCHAR, "
            + KEY_EVENT_VENUE + " VARCHAR, " + KEY_EVENT_TYPE + " VARCHAR, " + KEY_EVENT_COLOR_CODE + " VARCHAR, "
            + KEY_EVENT_CREATED_DATE + " VARCHAR, " + KEY_EVENT_CREATED_BY + " VARCHAR);";

    /**
     * The leave type table has no refresh method in this class. Rows are only added to it here,
     * never removed.
     */
    private static final String KEY_CREATE_TABLE_LEAVE_TYPES = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LEAVE_TYPES + " ("
            + KEY_DEFAULT_LEAVE_TYPE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_L_TYPE_ID + " VARCHAR," + KEY_L_TYPE_SHORT_NAME + " VARCHAR, "
            + KEY_L_TYPE_NAME + " VARCHAR);";

    /**
     * Rebuilt by refreshLeaveHistory. The column list matches the puts in insertLeaveHistory and
     * the reads in getLeaveHistory one for one.
     */
    private static final String KEY_CREATE_TABLE_LEAVE_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LEAVE_HISTORY + " ("
            + KEY_DEFAULT_LEAVE_HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_L_REQUEST_ID + " VARCHAR," + KEY_L_RECORD_TYPE + " VARCHAR, "
            + KEY_L_REQUEST_TYPE + " VARCHAR, " + KEY_L_REQUEST_ON + " VARCHAR, "
            + KEY_L_REFERENCE_NO + " VARCHAR, " + KEY_L_ORDER_REFERENCE_NO + " VARCHAR, " + KEY_L_ORDER_REFERENCE_DATE + " VARCHAR, "
            + KEY_L_PARTY_ID + " VARCHAR, " + KEY_L_APPLIED_FROM + " VARCHAR, " + KEY_L_UNIT_ON_START + " VARCHAR, "
            + KEY_L_APPLIED_TO + " VARCHAR, " + KEY_L_UNIT_ON_END + " VARCHAR, " + KEY_L_APPROVED_FROM + " VARCHAR, "
            + KEY_L_APPROVED_TO + " VARCHAR, " + KEY_L_USED_FROM + " VARCHAR, " + KEY_L_USED_TO + " VARCHAR, "
            + KEY_L_REASON + " VARCHAR, " + KEY_L_REASON_TYPE + " VARCHAR, "
            + KEY_L_CONTACT_ID + " VARCHAR, " + KEY_L_SPECIFIC_CONTACT + " VARCHAR, "
            + KEY_L_WORK_HANDOVER_TO + " VARCHAR, " + KEY_L_EMPLOYEE_TO_NOTIFIED + " VARCHAR, "
            + KEY_L_ALLOWANCE_CLAIM_ID + " VARCHAR, "
            + KEY_L_ADJUST_EXCESS_LEAVE + " VARCHAR, " + KEY_L_LR_ID + " VARCHAR, " + KEY_L_APPROVER_OPTED + " VARCHAR, "
            + KEY_L_APPROVER_ID + " VARCHAR, " + KEY_L_APPROVER_EMAIL + " VARCHAR, " + KEY_L_UNIT_ON_ALL_DAYS + " VARCHAR, "
            + KEY_L_LEAVE_ID + " VARCHAR, " + KEY_L_LEAVE_NAME + " VARCHAR);";

    /**
     * Rebuilt by refreshTrainingCalendar after its DROP, which gives the table a fresh
     * AUTOINCREMENT sequence.
     */
    private static final String KEY_CREATE_TABLE_TRAINING_CALENDAR = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TRAINING_CALENDAR + " ("
            + KEY_DEFAULT_TRAINING_CALENDAR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_TC_COURSE_ID + " VARCHAR," + KEY_TC_COURSE_NAME + " VARCHAR, "
            + KEY_TC_START_DATE + " VARCHAR, " + KEY_TC_END_DATE + " VARCHAR, "
            + KEY_TC_LOCATION + " VARCHAR, " + KEY_TC_DESCRIPTION + " VARCHAR);";

    /**
     * Like the profile and leave type tables, the training course table is never dropped or
     * emptied by a method of this class, so each insertTrainingCourses call only adds rows.
     */
    private static final String KEY_CREATE_TABLE_TRAINING_COURSES = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TRAINING_COURSES + " ("
            + KEY_DEFAULT_TRAINING_COURSE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_TCO_COURSE_ID + " VARCHAR," + KEY_TCO_SHORT_NAME + " VARCHAR, "
            + KEY_TCO_DESCRIPTION + " VARCHAR);";

    /**
     * Rebuilt by refreshTrainingHistory. Its column list matches insertTrainingHistory.
     */
    private static final String KEY_CREATE_TABLE_TRAINING_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TRAINING_HISTORY + " ("
            + KEY_DEFAULT_TRAINING_HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + KEY_TH_ID + " VARCHAR," + KEY_TH_ENTITY_ID + " VARCHAR, "
            + KEY_TH_REQUEST_TYPE + " VARCHAR, " + KEY_TH_REFERENCE_NO + " VARCHAR, "
            + KEY_TH_COURSE_ID + " VARCHAR, " + KEY_TH_REQUEST_BY + " VARCHAR, "
            + KEY_TH_REQUEST_ON + " VARCHAR, " + KEY_TH_GROUP_ID + " VARCHAR, "
            + KEY_TH_PROBABLE_PERIOD_FROM + " VARCHAR, " + KEY_TH_PROBABLE_PERIOD_TO + " VARCHAR, "
            + KEY_TH_STATUS + " VARCHAR, " + KEY_TH_IS_RECOMENDED + " VARCHAR);";

    /**
     * queries to delete database tables
     */
    private static final String KEY_DROP_TABLE_PROFILE = "DROP TABLE IF EXISTS " + TABLE_NAME_PROFILE;
    /**
     * DROP TABLE IF EXISTS does not fail when the table is already gone, so a refresh can run
     * again after an earlier refresh failed between its drop and its create. Dropping an
     * AUTOINCREMENT table also removes its counter from sqlite_sequence, so keys start again at 1
     * after re-creation.
     */
    private static final String KEY_DROP_TABLE_DEPENDANTS = "DROP TABLE IF EXISTS " + TABLE_NAME_DEPENDANTS;
    private static final String KEY_DROP_TABLE_QUALIFICATIONS = "DROP TABLE IF EXISTS " + TABLE_NAME_QUALIFICATIONS;
    private static final String KEY_DROP_TABLE_EVENTS = "DROP TABLE IF EXISTS " + TABLE_NAME_EVENTS;
    private static final String KEY_DROP_TABLE_LEAVE_TYPES = "DROP TABLE IF EXISTS " + TABLE_NAME_LEAVE_TYPES;
    private static final String KEY_DROP_TABLE_LEAVE_HISTORY = "DROP TABLE IF EXISTS " + TABLE_NAME_LEAVE_HISTORY;
    private static final String KEY_DROP_TABLE_TRAINING_CALENDAR = "DROP TABLE IF EXISTS " + TABLE_NAME_TRAINING_CALENDAR;
    private static final String KEY_DROP_TABLE_TRAINING_COURSES = "DROP TABLE IF EXISTS " + TABLE_NAME_TRAINING_COURSES;
    private static final String KEY_DROP_TABLE_TRAINING_HISTORY = "DROP TABLE IF EXISTS " + TABLE_NAME_TRAINING_HISTORY;

    /**
     * DELETE FROM with no WHERE clause removes every row but keeps the table and its AUTOINCREMENT
     * counter, so rows inserted afterwards continue numbering after the highest key ever used
     * rather than restarting at 1.
     */
    private static final String KEY_DELETE_ALL_PROFILE_RECORDS = "DELETE FROM " + TABLE_NAME_PROFILE;
    private static final String KEY_DELETE_ALL_DEPENDANTS_RECORDS = "DELETE FROM " + TABLE_NAME_DEPENDANTS;
    private static final String KEY_DELETE_ALL_QUALIFICATIONS_RECORDS = "DELETE FROM " + TABLE_NAME_QUALIFICATIONS;
    private static final String KEY_DELETE_ALL_EVENTS_RECORDS = "DELETE FROM " + TABLE_NAME_EVENTS;
    private static final String KEY_DELETE_ALL_LEAVE_TYPES_RECORDS = "DELETE FROM " + TABLE_NAME_LEAVE_TYPES;
    private static final String KEY_DELETE_ALL_LEAVE_HISTORY_RECORDS = "DELETE FROM " + TABLE_NAME_LEAVE_HISTORY;
    private static final String KEY_DELETE_ALL_TRAINING_CALENDAR_RECORDS = "DELETE FROM " + TABLE_NAME_TRAINING_CALENDAR;
    private static final String KEY_DELETE_ALL_TRAINING_COURSES_RECORDS = "DELETE FROM " + TABLE_NAME_TRAINING_COURSES;
    private static final String KEY_DELETE_ALL_TRAINING_HISTORY_RECORDS = "DELETE FROM " + TABLE_NAME_TRAINING_HISTORY;

    /**
     * queries to select data from the database tables
     */
    private static final String KEY_PROFILE_QUERY = "SELECT * FROM " + TABLE_NAME_PROFILE;
    /**
     * SELECT * with no ORDER BY. The get methods number rows and pair them with resource entries
     * by cursor position, so those results follow whatever row order SQLite returns for the table.
     */
    private static final String KEY_DEPENDANTS_QUERY = "SELECT * FROM " + TABLE_NAME_DEPENDANTS;
    private static final String KEY_QUALIFICATIONS_QUERY = "SELECT * FROM " + TABLE_NAME_QUALIFICATIONS;
    private static final String KEY_EVENTS_QUERY = "SELECT * FROM " + TABLE_NAME_EVENTS;

    private static final String KEY_LEAVE_TYPES_QUERY = "SELECT * FROM " + TABLE_NAME_LEAVE_TYPES;
    private static final String KEY_LEAVE_HISTORY_QUERY = "SELECT * FROM " + TABLE_NAME_LEAVE_HISTORY;
    private static final String KEY_TRAINING_CALENDAR_QUERY = "SELECT * FROM " + TABLE_NAME_TRAINING_CALENDAR;
    private static final String KEY_TRAINING_COURSES_QUERY = "SELECT * FROM " + TABLE_NAME_TRAINING_COURSES;
    private static final String KEY_TRAINING_HISTORY_QUERY = "SELECT * FROM " + TABLE_NAME_TRAINING_HISTORY;
    /**
     * Selects only these three columns. In getAuthCredentials, getColumnIndex finds only these
     * names in the cursor and would return -1 for any other.
     */
    private static final String KEY_SELECT_CREDENTIALS = "SELECT "+KEY_USERNAME+", "+KEY_PASSWORD+", "+KEY_CODE+" FROM " + TABLE_NAME_PROFILE;

    /**
     * queries to count number of rows of a database table
     */
    private static final String KEY_DEPENDANTS_COUNT = "SELECT count(*) FROM " + TABLE_NAME_DEPENDANTS;
    /**
     * Each count query returns one row with one integer column holding its table's row count,
     * without building objects for the rows.
     */
    private static final String KEY_EVENTS_COUNT ="SELECT count(*) FROM " + TABLE_NAME_EVENTS;
    private static final String KEY_QUALIFICATIONS_COUNT = "SELECT count(*) FROM " + TABLE_NAME_QUALIFICATIONS;
    private static final String KEY_LEAVE_TYPES_COUNT = "SELECT count(*) FROM " + TABLE_NAME_LEAVE_TYPES;
    private static final String KEY_LEAVE_HISTORY_COUNT = "SELECT count(*) FROM " + TABLE_NAME_LEAVE_HISTORY;
    private static final String KEY_TRAINING_CALENDAR_COUNT = "SELECT count(*) FROM " + TABLE_NAME_TRAINING_CALENDAR;
    private static final String KEY_TRAINING_COURSES_COUNT = "SELECT count(*) FROM " + TABLE_NAME_TRAINING_COURSES;
    private static final String KEY_TRAINING_HISTORY_COUNT = "SELECT count(*) FROM " + TABLE_NAME_TRAINING_HISTORY;

    /**
     * Held for getLeaveTypes, which reads the leave_days and icons resource arrays through it.
     * Keeping the reference for the helper's lifetime keeps that Context reachable as long as the
     * helper is.
     */
    private Context context;

    /**
     * Opening is lazy. super only records the name and version, and the file is created or opened,
     * with onCreate run if needed, on the first getReadableDatabase or getWritableDatabase call
     * made by a method below.
     */
    public HRMSDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates database tables at the beginning.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this inside the transaction it opens for a new file. If any of
        // these statements throws, none of the nine tables is kept, no version is recorded, and
        // the next open runs onCreate again from the start.
        db.execSQL(KEY_CREATE_TABLE_PROFILE);
        db.execSQL(KEY_CREATE_TABLE_DEPENDANTS);
        db.execSQL(KEY_CREATE_TABLE_QUALIFICATIONS);
        db.execSQL(KEY_CREATE_TABLE_EVENTS);
        db.execSQL(KEY_CREATE_TABLE_LEAVE_TYPES);
        db.execSQL(KEY_CREATE_TABLE_LEAVE_HISTORY);
        db.execSQL(KEY_CREATE_TABLE_TRAINING_CALENDAR);
        db.execSQL(KEY_CREATE_TABLE_TRAINING_COURSES);
        db.execSQL(KEY_CREATE_TABLE_TRAINING_HISTORY);
    }

    /**
     * Called when DATABASE_VERSION is higher than the version recorded in the file. Its body
     * changes no table, so the schema stays as onCreate built it, and only the refresh methods
     * re-create tables from the current CREATE strings.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * @param userProfile object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertProfile(UserProfile userProfile) {
        // Overwrites the shared tag field so that log lines name this method. The field then keeps
        // this name until another method of this helper sets its own.
        tag = "insertProfile";
        // Left at 0 only when an exception stops the method before insert returns. Otherwise
        // insert sets it to the new row ID, which equals default_user_id, or to -1 when SQLite
        // rejects the row.
        long status = 0;
        // Opened outside the try. If the file cannot be opened, the exception reaches the caller
        // instead of being logged and turned into a status of 0.
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            // Each put maps one UserProfile getter to the column named by its constant. A null
            // getter result becomes SQL NULL in that column, which getUserProfile later reads back
            // as a null string.
            ContentValues contentValues = new ContentValues();
            // Username is written only here. refreshProfile uses it as the match key and never
            // changes it, so later updates find exactly the rows inserted under this value.
            contentValues.put(KEY_USERNAME, userProfile.getUsername());
            // Password and code are also set only by this method. refreshProfile leaves them
            // untouched, and getAuthCredentials is the only reader that returns them.
            contentValues.put(KEY_PASSWORD, userProfile.getPassword());
            contentValues.put(KEY_CODE, userProfile.getCode());
            contentValues.put(KEY_PARTY_ID, userProfile.getParty_id());
            contentValues.put(KEY_SALUTATION, userProfile.getSalutation());
            contentValues.put(KEY_FIRST_NAME, userProfile.getFirst_name());
            contentValues.put(KEY_MIDDLE_NAME, userProfile.getMiddle_name());
            contentValues.put(KEY_LAST_NAME, userProfile.getLast_name());
            contentValues.put(KEY_PREFFERED_NAME, userProfile.getPreferred_name());
            contentValues.put(KEY_GENDER, userProfile.getGender());
            contentValues.put(KEY_CONTACT_PERSON, userProfile.getContact_person());
            contentValues.put(KEY_DOB, userProfile.getDob());
            contentValues.put(KEY_NATIONAL_ID, userProfile.getNational_id());
            contentValues.put(KEY_COMPANY_TYPE, userProfile.getCompany_type());
            contentValues.put(KEY_ENTITY_ID, userProfile.getEntity_id());
            contentValues.put(KEY_PERSONAL_ID, userProfile.getPersonal_id());
            contentValues.put(KEY_ALTERNATE_NAME, userProfile.getAlternate_name());
            contentValues.put(KEY_RELIGION, userProfile.getReligion());
            contentValues.put(KEY_BLOOD_GROUP, userProfile.getBlood_group());
            contentValues.put(KEY_SUBCASTE, userProfile.getSubcaste());
            contentValues.put(KEY_MARRIED, userProfile.getMarried());
            contentValues.put(KEY_SECONDMENT, userProfile.getSecondment());
            contentValues.put(KEY_SECONDMENT_ORG_ID, userProfile.getSecondment_org_id());
            contentValues.put(KEY_SERVICE_INITIATION_ID, userProfile.getService_initiation_id());
            contentValues.put(KEY_RECORD_TYPE, userProfile.getRecord_type());
            contentValues.put(KEY_SERVICE_TYPE, userProfile.getService_type());
            contentValues.put(KEY_ORDER_NO, userProfile.getOrder_no());
            contentValues.put(KEY_ORDER_DATE, userProfile.getOrder_date());
            contentValues.put(KEY_ORDER_SOURCE, userProfile.getOrder_source());
            contentValues.put(KEY_ORDER_SENT_ON, userProfile.getOrder_sent_on());
            contentValues.put(KEY_ORDER_ACCEPTED_ON, userProfile.getOrder_accepted_on());
            contentValues.put(KEY_ACKNOLEDGE_RECEIVED_ON, userProfile.getAcknowledge_received_on());
            contentValues.put(KEY_DOCUMENT_NO, userProfile.getDocument_no());
            contentValues.put(KEY_SERVICE_INITIATION_APPOINT_ID, userProfile.getService_initiation_appoint_id());
            contentValues.put(KEY_ORDER_REASON, userProfile.getOrder_reason());
            contentValues.put(KEY_ORDER_REASON_TYPE, userProfile.getOrder_reason_type());
            contentValues.put(KEY_SERVICE_EFFECED_ON, userProfile.getService_effected_on());
            contentValues.put(KEY_SERVICE_ENDED_ON, userProfile.getService_end_on());
            contentValues.put(KEY_SERVICE_STATUS, userProfile.getService_status());
            contentValues.put(KEY_APPROVAL_PROCESS_ID, userProfile.getApproval_process_id());
            contentValues.put(KEY_APPROVAL_BY, userProfile.getApproval_by());
            contentValues.put(KEY_APPROVAL_ON, userProfile.getApproval_on());
            contentValues.put(KEY_APPROVAL_REFERENCE, userProfile.getApproval_reference());
            contentValues.put(KEY_WEF, userProfile.getWef());
            contentValues.put(KEY_WET, userProfile.getWet());
            contentValues.put(KEY_APPOINT_ID, userProfile.getAppoint_id());
            contentValues.put(KEY_APPOINTMENT_TYPE, userProfile.getAppointment_type());
            contentValues.put(KEY_NATURE_OF_EMPLOYMENT, userProfile.getNature_of_employment());
            contentValues.put(KEY_PROPOSED_JOINING_DATE, userProfile.getProposed_joining_date());
            contentValues.put(KEY_DATE_OF_JOIN, userProfile.getDate_of_join());
            contentValues.put(KEY_PROPOSED_PROBATION_END_DATE, userProfile.getProposed_probation_end_date());
            contentValues.put(KEY_REVISED_PROBATION_END_DATE, userProfile.getRevised_probation_end_date());
            contentValues.put(KEY_PROBATION_END_DATE, userProfile.getProbation_end_date());
            contentValues.put(KEY_CONFIRMATION_ON, userProfile.getConfirmation_on());
            contentValues.put(KEY_ESTIMATED_RETIREMENT_DATE, userProfile.getEstimated_retirement_date());
            contentValues.put(KEY_REVISED_RETIREMENT_DATE, userProfile.getRevised_retirement_date());
            contentValues.put(KEY_ESTIMATED_DATE_OF_EXIT, userProfile.getEstimated_date_of_exit());
            contentValues.put(KEY_DATE_OF_EXIT, userProfile.getDate_of_exit());
            contentValues.put(KEY_EXIT_TYPE, userProfile.getExit_type());
            contentValues.put(KEY_EXIT_REASON, userProfile.getExit_reason());
            contentValues.put(KEY_JOINING_POSITION, userProfile.getJoining_position());
            contentValues.put(KEY_JOINING_ENTITY_ID, userProfile.getJoining_entity_id());
            contentValues.put(KEY_JOINING_ENTITY_STRUCTURE_ID, userProfile.getJoining_entity_structure_id());
            contentValues.put(KEY_JOINING_SUB_GRADE, userProfile.getJoining_sub_grade());
            contentValues.put(KEY_CURRENT_POSITION, userProfile.getCurrent_position());
            contentValues.put(KEY_CURRENT_ENTITY_STRUCTURE_ID, userProfile.getCurrent_entity_structure_id());
            contentValues.put(KEY_CURRENT_SUB_GRADE, userProfile.getCurrent_sub_grade());
            contentValues.put(KEY_RECRUITMENT_ID, userProfile.getRecruitment_id());
            contentValues.put(KEY_FINAL_SETTLEMENT_STATUS, userProfile.getFinal_settlement_status());
            contentValues.put(KEY_REMARK, userProfile.getRemark());
            contentValues.put(KEY_REAPPOINT_ID, userProfile.getReappoint_id());
            contentValues.put(KEY_SERVICE_ID, userProfile.getService_id());
            contentValues.put(KEY_EMAIL, userProfile.getEmail());
            contentValues.put(KEY_PHONE_NO, userProfile.getPhone_no());
            contentValues.put(KEY_NSSF_NO, userProfile.getNssf());
            contentValues.put(KEY_NHIF_NO, userProfile.getNhif());
            contentValues.put(KEY_KRA_NO, userProfile.getKra());
            contentValues.put(KEY_GRADE, userProfile.getGrade());
            contentValues.put(KEY_DEPARTMENT, userProfile.getDepartment());
            // A second call adds another row instead of replacing the first, because no column
            // besides the AUTOINCREMENT key is unique. getUserProfile and getAuthCredentials then
            // return one entry per row, and refreshProfile updates all rows sharing the username.
            status = database.insert(TABLE_NAME_PROFILE, null, contentValues);
        } catch (Exception ex) {
            // Any exception thrown after the database opened, including a NullPointerException
            // from a null userProfile, is logged under this method's name and swallowed, so the
            // caller sees status 0.
            Log.e(tag, "" + ex);
        }
        // Closing comes after the try rather than in a finally, but the catch above swallows every
        // Exception, so this line runs on both success and failure. The next method call reopens
        // the file through the helper.
        if (database != null) {
            database.close();
        }
        return status;
    }

    /**
     * @param dependants object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertDependant(Dependants dependants) {
        tag = "insertDependant";
        long status = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // Writes the same five columns that getDependants reads back, so a Dependants object
            // keeps its party id, relation, full name, gender and dob through a store and load.
            contentValues.put(KEY_DEP_PARTY_ID, dependants.getParty_id());
            contentValues.put(KEY_DEP_BLOOD_RELATION, dependants.getBlood_relation());
            contentValues.put(KEY_DEP_FULL_NAME, dependants.getFull_name());
            contentValues.put(KEY_DEP_GENDER, dependants.getGender());
            contentValues.put(KEY_DEP_DOB, dependants.getDob());
            // Each call adds one row, and identical dependants are kept twice. Reloading a batch
            // without first calling refreshDependants leaves the old rows beside the new ones.
            status = database.insert(TABLE_NAME_DEPENDANTS, null, contentValues);
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }
        // Returns the new row ID, -1 if SQLite rejected the row, or 0 if an exception was caught
        // before insert returned.
        return status;
    }

    /**
     * @param qualifications object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertQualification(Qualifications qualifications) {
        tag = "insertQualification";
        long status = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // Copies the model's own id into the text column "id". The integer key
            // default_qualification_id is assigned by SQLite and is not part of the Qualifications
            // object.
            contentValues.put(KEY_Q_ID, qualifications.getId());
            contentValues.put(KEY_Q_RECORD_TYPE, qualifications.getRecord_type());
            contentValues.put(KEY_YEAR_OF_PASSING, qualifications.getYear_of_passing());
            contentValues.put(KEY_ATEMPT_TO_PASS, qualifications.getAtempt_to_pass());
            contentValues.put(KEY_NO_OF_UNIT, qualifications.getNo_of_unit());
            contentValues.put(KEY_UOM, qualifications.getUom());
            contentValues.put(KEY_GRADE_OBTAINED, qualifications.getGrade_obtained());
            contentValues.put(KEY_PERCENTAGE_OF_SCORE, qualifications.getPercentage_of_score());
            contentValues.put(KEY_GRADE_IN_EQUIVALENT_SCALE, qualifications.getGrade_in_equivalant_scale());
            contentValues.put(KEY_ATTENDING_MODE, qualifications.getAttending_mode());
            contentValues.put(KEY_UNIVERSITY, qualifications.getUniversity());
            contentValues.put(KEY_INSTITUTE, qualifications.getInstitute());
            contentValues.put(KEY_SPONSOR, qualifications.getSponsor());
            contentValues.put(KEY_COURSE_TYPE, qualifications.getCourse_type());
            contentValues.put(KEY_COURSE_NATURE, qualifications.getCourse_nature());
            contentValues.put(KEY_RECORD_ON, qualifications.getRecord_on());
            contentValues.put(KEY_VERIFIED_ON, qualifications.getVerified_on());
            contentValues.put(KEY_EQAL_ID, qualifications.getEqal_id());
            contentValues.put(KEY_PER_PARTY_ID, qualifications.getPer_party_id());
            contentValues.put(KEY_QUALIFICATION_ID, qualifications.getQualification_id());
            contentValues.put(KEY_SHORT_NAME, qualifications.getShort_name());
            contentValues.put(KEY_DESCRIPTION, qualifications.getDescription());
            // Same result rules as the other inserts: a positive row ID on success, -1 when SQLite
            // rejects the row, and 0 when an exception is caught first.
            status = database.insert(TABLE_NAME_QUALIFICATIONS, null, contentValues);
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }
        return status;
    }

    /**
     * @param events object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertEvent(Events events) {
        tag = "insertEvent";
        long status = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // event_id is stored as plain text with no unique constraint, so inserting the same
            // event twice makes it appear twice in getEvent until refreshEvents clears the table.
            contentValues.put(KEY_EVENT_ID, events.getEvent_id());
            contentValues.put(KEY_EVENT_TITLE, events.getEvent_title());
            contentValues.put(KEY_EVENT_START_TIME, events.getStart_time());
            contentValues.put(KEY_EVENT_END_TIME, events.getEnd_time());
            contentValues.put(KEY_EVENT_VENUE, events.getVenue());
            contentValues.put(KEY_EVENT_TYPE, events.getEvent_type());
            contentValues.put(KEY_EVENT_COLOR_CODE, events.getColor_code());
            contentValues.put(KEY_EVENT_CREATED_DATE, events.getCreated_date());
            contentValues.put(KEY_EVENT_CREATED_BY, events.getCreated_by());
            // The database is closed right after this insert, so inserting a list of events opens
            // and closes the file once per event.
            status = database.insert(TABLE_NAME_EVENTS, null, contentValues);
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }
        return status;
    }

    /**
     * @param leaveTypes object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertLeaveTypes(LeaveTypes leaveTypes) {
        tag = "insertLeaveTypes";
        long status = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // getLeaveTypes pairs each row, by its position in the query result, with the icon and
            // leave-day entry at the same index of the resource arrays. The order in which types
            // are inserted therefore decides which icon and day count each type shows.
            contentValues.put(KEY_L_TYPE_ID, leaveTypes.getLeave_id());
            contentValues.put(KEY_L_TYPE_SHORT_NAME, leaveTypes.getShort_name());
            contentValues.put(KEY_L_TYPE_NAME, leaveTypes.getLeave_name());
            // With no refresh method for this table, repeated loads of the same leave types add
            // duplicates, which also shift the positions used to pick icons and day counts.
            status = database.insert(TABLE_NAME_LEAVE_TYPES, null, contentValues);
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }
        return status;
    }

    /**
     * @param leaveHistory object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertLeaveHistory(LeaveHistory leaveHistory) {
        tag = "insertLeaveHistory";
        long status = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // leave_request_id comes from the model. The table's own key,
            // default_leave_history_id, is separate and is not read back.
            contentValues.put(KEY_L_REQUEST_ID, leaveHistory.getLeave_request_id());
            contentValues.put(KEY_L_RECORD_TYPE, leaveHistory.getRecord_type());
            contentValues.put(KEY_L_REQUEST_TYPE, leaveHistory.getRequest_type());
            // request_on is the sort key of getLeaveHistory, compared as a string. Values stored
            // here should share one fixed layout for that order to be meaningful.
            contentValues.put(KEY_L_REQUEST_ON, leaveHistory.getRequest_on());
            contentValues.put(KEY_L_REFERENCE_NO, leaveHistory.getReference_no());
            contentValues.put(KEY_L_ORDER_REFERENCE_NO, leaveHistory.getOrder_reference_no());
            contentValues.put(KEY_L_ORDER_REFERENCE_DATE, leaveHistory.getOrder_reference_date());
            contentValues.put(KEY_L_PARTY_ID, leaveHistory.getParty_id());
            contentValues.put(KEY_L_APPLIED_FROM, leaveHistory.getApplied_from());
            contentValues.put(KEY_L_UNIT_ON_START, leaveHistory.getUnit_on_start());
            contentValues.put(KEY_L_APPLIED_TO, leaveHistory.getApplied_to());
            contentValues.put(KEY_L_UNIT_ON_END, leaveHistory.getUnit_on_end());
            // getLeaveHistory derives status from this value: an empty string gives 1 and any
            // other text gives 0. Storing null here makes that later read throw and cuts the list
            // short.
            contentValues.put(KEY_L_APPROVED_FROM, leaveHistory.getApproved_from());
            contentValues.put(KEY_L_APPROVED_TO, leaveHistory.getApproved_to());
            contentValues.put(KEY_L_USED_FROM, leaveHistory.getUsed_from());
            contentValues.put(KEY_L_USED_TO, leaveHistory.getUsed_to());
            contentValues.put(KEY_L_REASON, leaveHistory.getReason());
            contentValues.put(KEY_L_REASON_TYPE, leaveHistory.getReason_type());
            contentValues.put(KEY_L_CONTACT_ID, leaveHistory.getContact_id());
            contentValues.put(KEY_L_SPECIFIC_CONTACT, leaveHistory.getSpecific_contact());
            contentValues.put(KEY_L_WORK_HANDOVER_TO, leaveHistory.getWork_handover_to());
            contentValues.put(KEY_L_EMPLOYEE_TO_NOTIFIED, leaveHistory.getEmployee_to_notified());
            contentValues.put(KEY_L_ALLOWANCE_CLAIM_ID, leaveHistory.getAllowance_claim_id());
            contentValues.put(KEY_L_ADJUST_EXCESS_LEAVE, leaveHistory.getHow_to_adjust_excess_leave());
            contentValues.put(KEY_L_LR_ID, leaveHistory.getLr_id());
            contentValues.put(KEY_L_APPROVER_OPTED, leaveHistory.getApprover_opted());
            contentValues.put(KEY_L_APPROVER_ID, leaveHistory.getApprover_id());
            contentValues.put(KEY_L_APPROVER_EMAIL, leaveHistory.getApprover_email());
            contentValues.put(KEY_L_UNIT_ON_ALL_DAYS, leaveHistory.getUnit_on_all_days());
            contentValues.put(KEY_L_LEAVE_ID, leaveHistory.getLeave_id());
            contentValues.put(KEY_L_LEAVE_NAME, leaveHistory.getLeave_name());
            // Returns the new row ID, -1 on an SQLite rejection, or 0 if a getter or put threw
            // first. The row can be found again only by its leave_request_id, since the generated
            // key is never exposed.
            status = database.insert(TABLE_NAME_LEAVE_HISTORY, null, contentValues);
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }
        return status;
    }

    /**
     * @param trainingCalendar object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertTrainingCalendar(TrainingCalendar trainingCalendar) {
        tag = "insertTrainingCalendar";
        long status = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_TC_COURSE_ID, trainingCalendar.getCourse_id());
            contentValues.put(KEY_TC_COURSE_NAME, trainingCalendar.getCourse_name());
            // start_date is later compared as a string by getTrainingCalendar's sort. A null value
            // here makes that sort throw and leaves the list not fully sorted.
            contentValues.put(KEY_TC_START_DATE, trainingCalendar.getStart_date());
            contentValues.put(KEY_TC_END_DATE, trainingCalendar.getEnd_date());
            contentValues.put(KEY_TC_LOCATION, trainingCalendar.getLocation());
            contentValues.put(KEY_TC_DESCRIPTION, trainingCalendar.getDescription());
            // One row per call. refreshTrainingCalendar is the way to clear earlier rows before a
            // new set is stored.
            status = database.insert(TABLE_NAME_TRAINING_CALENDAR, null, contentValues);
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }
        return status;
    }

    /**
     * @param trainingCourses object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertTrainingCourses(TrainingCourses trainingCourses) {
        tag = "insertTrainingCourses";
        long status = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // The model's id goes into the table's text column "id". The integer key
            // default_training_course_id is separate and never read.
            contentValues.put(KEY_TCO_COURSE_ID, trainingCourses.getId());
            contentValues.put(KEY_TCO_SHORT_NAME, trainingCourses.getShort_name());
            contentValues.put(KEY_TCO_DESCRIPTION, trainingCourses.getDescription());
            status = database.insert(TABLE_NAME_TRAINING_COURSES, null, contentValues);
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }
        return status;
    }

    /**
     * @param trainingHistory object to insert into the local database
     * @return the status of data inserted in the database
     */
    public long insertTrainingHistory(TrainingHistory trainingHistory) {
        tag = "insertTrainingHistory";
        long status = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_TH_ID, trainingHistory.getId());
            contentValues.put(KEY_TH_ENTITY_ID, trainingHistory.getEntity_id());
            contentValues.put(KEY_TH_REQUEST_TYPE, trainingHistory.getRequest_type());
            contentValues.put(KEY_TH_REFERENCE_NO, trainingHistory.getReference_no());
            contentValues.put(KEY_TH_COURSE_ID, trainingHistory.getCourse_id());
            contentValues.put(KEY_TH_REQUEST_BY, trainingHistory.getRequest_by());
            contentValues.put(KEY_TH_REQUEST_ON, trainingHistory.getRequest_on());
            contentValues.put(KEY_TH_GROUP_ID, trainingHistory.getGroup_id());
            // probable_period_from and probable_period_to are stored as text. getTrainingHistory
            // sorts on the first of the two, comparing strings, so a null there makes that sort
            // throw.
            contentValues.put(KEY_TH_PROBABLE_PERIOD_FROM, trainingHistory.getProbable_period_from());
            contentValues.put(KEY_TH_PROBABLE_PERIOD_TO, trainingHistory.getProbable_period_to());
            contentValues.put(KEY_TH_STATUS, trainingHistory.getStatus());
            contentValues.put(KEY_TH_IS_RECOMENDED, trainingHistory.getIs_recomended());
            status = database.insert(TABLE_NAME_TRAINING_HISTORY, null, contentValues);
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }

        // Returns the row ID from insert, -1 if SQLite refused the row, or 0 when an exception was
        // caught before the insert completed.
        return status;
    }

    /**
     * @return the only authentication credentials from the local database
     */
    public ArrayList<UserProfile> getAuthCredentials() {
        // Named after this method for the log lines below. Reading credentials runs on the same
        // helper and shared tag as every other method.
        tag = "getAuthCredentials";
        // Opened outside the try, so a failure to open the file reaches the caller. On every other
        // path, the finally below closes both the cursor and the database.
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<UserProfile> userList = new ArrayList<>();
        // Declared before the try so the finally can close it when rawQuery succeeded but reading
        // a row threw, and can skip it when rawQuery itself failed and left it null.
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(KEY_SELECT_CREDENTIALS, null);
            // An empty table skips the loop and returns an empty list. moveToNext would return
            // false at once on an empty cursor anyway, so this check only saves entering the loop.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UserProfile userProfile = new UserProfile();
                    // Only username, password and code are set. Every other UserProfile field
                    // stays at whatever the model's no-argument constructor leaves it.
                    userProfile.setUsername(cursor.getString(cursor.getColumnIndex(KEY_USERNAME)));
                    userProfile.setPassword(cursor.getString(cursor.getColumnIndex(KEY_PASSWORD)));
                    userProfile.setCode(cursor.getString(cursor.getColumnIndex(KEY_CODE)));
                    userList.add(userProfile);
                }
            }
        } catch (Exception ex) {
            // An exception partway through keeps the profiles already added, so the returned list
            // can hold fewer entries than the table has rows.
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closed on every path that reaches the finally. The next helper call reopens the
            // file.
            database.close();
        }
        return userList;
    }

    /**
     * @return the user profile from the local database
     */
    public ArrayList<UserProfile> getUserProfile() {
        tag = "getUserProfile";
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<UserProfile> userList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every profile row and builds one UserProfile per row. Repeated insertProfile
            // calls for one username therefore appear as separate entries in the list.
            cursor = database.rawQuery(KEY_PROFILE_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    UserProfile userProfile = new UserProfile();
                    // Password and code are not copied into these objects, even though SELECT *
                    // returns them. getAuthCredentials is the method that reads those two columns.
                    userProfile.setUsername(cursor.getString(cursor.getColumnIndex(KEY_USERNAME)));
                    userProfile.setParty_id(cursor.getString(cursor.getColumnIndex(KEY_PARTY_ID)));
                    userProfile.setSalutation(cursor.getString(cursor.getColumnIndex(KEY_SALUTATION)));
                    userProfile.setFirst_name(cursor.getString(cursor.getColumnIndex(KEY_FIRST_NAME)));
                    userProfile.setMiddle_name(cursor.getString(cursor.getColumnIndex(KEY_MIDDLE_NAME)));
                    userProfile.setLast_name(cursor.getString(cursor.getColumnIndex(KEY_LAST_NAME)));
                    userProfile.setPreferred_name(cursor.getString(cursor.getColumnIndex(KEY_PREFFERED_NAME)));
                    userProfile.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
                    userProfile.setContact_person(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_PERSON)));
                    userProfile.setDob(cursor.getString(cursor.getColumnIndex(KEY_DOB)));
                    userProfile.setNational_id(cursor.getString(cursor.getColumnIndex(KEY_NATIONAL_ID)));
                    userProfile.setCompany_type(cursor.getString(cursor.getColumnIndex(KEY_COMPANY_TYPE)));
                    userProfile.setEntity_id(cursor.getString(cursor.getColumnIndex(KEY_ENTITY_ID)));
                    userProfile.setPersonal_id(cursor.getString(cursor.getColumnIndex(KEY_PERSONAL_ID)));
                    userProfile.setAlternate_name(cursor.getString(cursor.getColumnIndex(KEY_ALTERNATE_NAME)));
                    userProfile.setReligion(cursor.getString(cursor.getColumnIndex(KEY_RELIGION)));
                    userProfile.setBlood_group(cursor.getString(cursor.getColumnIndex(KEY_BLOOD_GROUP)));
                    userProfile.setSubcaste(cursor.getString(cursor.getColumnIndex(KEY_SUBCASTE)));
                    userProfile.setMarried(cursor.getString(cursor.getColumnIndex(KEY_MARRIED)));
                    userProfile.setSecondment(cursor.getString(cursor.getColumnIndex(KEY_SECONDMENT)));
                    userProfile.setSecondment_org_id(cursor.getString(cursor.getColumnIndex(KEY_SECONDMENT_ORG_ID)));
                    userProfile.setService_initiation_id(cursor.getString(cursor.getColumnIndex(KEY_SERVICE_INITIATION_ID)));
                    userProfile.setRecord_type(cursor.getString(cursor.getColumnIndex(KEY_RECORD_TYPE)));
                    userProfile.setService_type(cursor.getString(cursor.getColumnIndex(KEY_SERVICE_TYPE)));
                    userProfile.setOrder_no(cursor.getString(cursor.getColumnIndex(KEY_ORDER_NO)));
                    userProfile.setOrder_date(cursor.getString(cursor.getColumnIndex(KEY_ORDER_DATE)));
                    userProfile.setOrder_source(cursor.getString(cursor.getColumnIndex(KEY_ORDER_SOURCE)));
                    userProfile.setOrder_sent_on(cursor.getString(cursor.getColumnIndex(KEY_ORDER_SENT_ON)));
                    userProfile.setOrder_accepted_on(cursor.getString(cursor.getColumnIndex(KEY_ORDER_ACCEPTED_ON)));
                    userProfile.setAcknowledge_received_on(cursor.getString(cursor.getColumnIndex(KEY_ACKNOLEDGE_RECEIVED_ON)));
                    userProfile.setDocument_no(cursor.getString(cursor.getColumnIndex(KEY_DOCUMENT_NO)));
                    userProfile.setService_initiation_appoint_id(cursor.getString(cursor.getColumnIndex(KEY_SERVICE_INITIATION_APPOINT_ID)));
                    userProfile.setOrder_reason(cursor.getString(cursor.getColumnIndex(KEY_ORDER_REASON)));
                    userProfile.setOrder_reason_type(cursor.getString(cursor.getColumnIndex(KEY_ORDER_REASON_TYPE)));
                    userProfile.setService_effected_on(cursor.getString(cursor.getColumnIndex(KEY_SERVICE_EFFECED_ON)));
                    userProfile.setService_end_on(cursor.getString(cursor.getColumnIndex(KEY_SERVICE_ENDED_ON)));
                    userProfile.setService_status(cursor.getString(cursor.getColumnIndex(KEY_SERVICE_STATUS)));
                    userProfile.setApproval_process_id(cursor.getString(cursor.getColumnIndex(KEY_APPROVAL_PROCESS_ID)));
                    userProfile.setApproval_by(cursor.getString(cursor.getColumnIndex(KEY_APPROVAL_BY)));
                    userProfile.setApproval_on(cursor.getString(cursor.getColumnIndex(KEY_APPROVAL_ON)));
                    userProfile.setApproval_reference(cursor.getString(cursor.getColumnIndex(KEY_APPROVAL_REFERENCE)));
                    userProfile.setWef(cursor.getString(cursor.getColumnIndex(KEY_WEF)));
                    userProfile.setWet(cursor.getString(cursor.getColumnIndex(KEY_WET)));
                    userProfile.setAppoint_id(cursor.getString(cursor.getColumnIndex(KEY_APPOINT_ID)));
                    userProfile.setAppointment_type(cursor.getString(cursor.getColumnIndex(KEY_APPOINTMENT_TYPE)));
                    userProfile.setNature_of_employment(cursor.getString(cursor.getColumnIndex(KEY_NATURE_OF_EMPLOYMENT)));
                    userProfile.setProposed_joining_date(cursor.getString(cursor.getColumnIndex(KEY_PROPOSED_JOINING_DATE)));
                    userProfile.setDate_of_join(cursor.getString(cursor.getColumnIndex(KEY_DATE_OF_JOIN)));
                    userProfile.setProposed_probation_end_date(cursor.getString(cursor.getColumnIndex(KEY_PROPOSED_PROBATION_END_DATE)));
                    userProfile.setRevised_probation_end_date(cursor.getString(cursor.getColumnIndex(KEY_REVISED_PROBATION_END_DATE)));
                    userProfile.setProbation_end_date(cursor.getString(cursor.getColumnIndex(KEY_PROBATION_END_DATE)));
                    userProfile.setConfirmation_on(cursor.getString(cursor.getColumnIndex(KEY_CONFIRMATION_ON)));
                    userProfile.setEstimated_retirement_date(cursor.getString(cursor.getColumnIndex(KEY_ESTIMATED_RETIREMENT_DATE)));
                    userProfile.setRevised_retirement_date(cursor.getString(cursor.getColumnIndex(KEY_REVISED_RETIREMENT_DATE)));
                    userProfile.setEstimated_date_of_exit(cursor.getString(cursor.getColumnIndex(KEY_ESTIMATED_DATE_OF_EXIT)));
                    userProfile.setDate_of_exit(cursor.getString(cursor.getColumnIndex(KEY_DATE_OF_EXIT)));
                    userProfile.setExit_type(cursor.getString(cursor.getColumnIndex(KEY_EXIT_TYPE)));
                    userProfile.setExit_reason(cursor.getString(cursor.getColumnIndex(KEY_EXIT_REASON)));
                    userProfile.setJoining_position(cursor.getString(cursor.getColumnIndex(KEY_JOINING_POSITION)));
                    userProfile.setJoining_entity_id(cursor.getString(cursor.getColumnIndex(KEY_JOINING_ENTITY_ID)));
                    userProfile.setJoining_entity_structure_id(cursor.getString(cursor.getColumnIndex(KEY_JOINING_ENTITY_STRUCTURE_ID)));
                    userProfile.setJoining_sub_grade(cursor.getString(cursor.getColumnIndex(KEY_JOINING_SUB_GRADE)));
                    userProfile.setCurrent_position(cursor.getString(cursor.getColumnIndex(KEY_CURRENT_POSITION)));
                    userProfile.setCurrent_entity_structure_id(cursor.getString(cursor.getColumnIndex(KEY_CURRENT_ENTITY_STRUCTURE_ID)));
                    userProfile.setCurrent_sub_grade(cursor.getString(cursor.getColumnIndex(KEY_CURRENT_SUB_GRADE)));
                    userProfile.setRecruitment_id(cursor.getString(cursor.getColumnIndex(KEY_RECRUITMENT_ID)));
                    userProfile.setFinal_settlement_status(cursor.getString(cursor.getColumnIndex(KEY_FINAL_SETTLEMENT_STATUS)));
                    userProfile.setRemark(cursor.getString(cursor.getColumnIndex(KEY_REMARK)));
                    userProfile.setReappoint_id(cursor.getString(cursor.getColumnIndex(KEY_REAPPOINT_ID)));
                    userProfile.setService_id(cursor.getString(cursor.getColumnIndex(KEY_SERVICE_ID)));
                    userProfile.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                    userProfile.setPhone_no(cursor.getString(cursor.getColumnIndex(KEY_PHONE_NO)));
                    userProfile.setNssf(cursor.getString(cursor.getColumnIndex(KEY_NSSF_NO)));
                    userProfile.setNhif(cursor.getString(cursor.getColumnIndex(KEY_NHIF_NO)));
                    userProfile.setKra(cursor.getString(cursor.getColumnIndex(KEY_KRA_NO)));
                    userProfile.setGrade(cursor.getString(cursor.getColumnIndex(KEY_GRADE)));
                    userProfile.setDepartment(cursor.getString(cursor.getColumnIndex(KEY_DEPARTMENT)));
                    // Each row's object is added only after all its fields are set, so an
                    // exception on any column drops that whole row and every row after it.
                    userList.add(userProfile);
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return userList;
    }

    /**
     * @return the dependants from the local database
     */
    public ArrayList<Dependants> getDependants() {
        tag = "getDependants";
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<Dependants> dependantsList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(KEY_DEPENDANTS_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Dependants dependants = new Dependants();
                    // Each column is looked up by name, so the column order in the CREATE
                    // statement does not matter. A name missing from the table would give index -1
                    // and make getString throw into the catch.
                    dependants.setParty_id(cursor.getString(cursor.getColumnIndex(KEY_DEP_PARTY_ID)));
                    dependants.setBlood_relation(cursor.getString(cursor.getColumnIndex(KEY_DEP_BLOOD_RELATION)));
                    dependants.setFull_name(cursor.getString(cursor.getColumnIndex(KEY_DEP_FULL_NAME)));
                    dependants.setGender(cursor.getString(cursor.getColumnIndex(KEY_DEP_GENDER)));
                    dependants.setDob(cursor.getString(cursor.getColumnIndex(KEY_DEP_DOB)));
                    // Dependants are returned in query order, with no sort and no position count.
                    dependantsList.add(dependants);
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return dependantsList;

    }

    /**
     * @return the qualifications from the local database
     */
    public ArrayList<Qualifications> getQualification() {
        tag = "getQualification";
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<Qualifications> qualificationsList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(KEY_QUALIFICATIONS_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Qualifications qualifications = new Qualifications();
                    // Columns are read in the same order insertQualification writes them. Each
                    // value comes back as a string, or null where the insert stored NULL.
                    qualifications.setId(cursor.getString(cursor.getColumnIndex(KEY_Q_ID)));
                    qualifications.setRecord_type(cursor.getString(cursor.getColumnIndex(KEY_Q_RECORD_TYPE)));
                    qualifications.setYear_of_passing(cursor.getString(cursor.getColumnIndex(KEY_YEAR_OF_PASSING)));
                    qualifications.setAtempt_to_pass(cursor.getString(cursor.getColumnIndex(KEY_ATEMPT_TO_PASS)));
                    qualifications.setNo_of_unit(cursor.getString(cursor.getColumnIndex(KEY_NO_OF_UNIT)));
                    qualifications.setUom(cursor.getString(cursor.getColumnIndex(KEY_UOM)));
                    qualifications.setGrade_obtained(cursor.getString(cursor.getColumnIndex(KEY_GRADE_OBTAINED)));
                    qualifications.setPercentage_of_score(cursor.getString(cursor.getColumnIndex(KEY_PERCENTAGE_OF_SCORE)));
                    qualifications.setGrade_in_equivalant_scale(cursor.getString(cursor.getColumnIndex(KEY_GRADE_IN_EQUIVALENT_SCALE)));
                    qualifications.setAttending_mode(cursor.getString(cursor.getColumnIndex(KEY_ATTENDING_MODE)));
                    qualifications.setUniversity(cursor.getString(cursor.getColumnIndex(KEY_UNIVERSITY)));
                    qualifications.setInstitute(cursor.getString(cursor.getColumnIndex(KEY_INSTITUTE)));
                    qualifications.setSponsor(cursor.getString(cursor.getColumnIndex(KEY_SPONSOR)));
                    qualifications.setCourse_type(cursor.getString(cursor.getColumnIndex(KEY_COURSE_TYPE)));
                    qualifications.setCourse_nature(cursor.getString(cursor.getColumnIndex(KEY_COURSE_NATURE)));
                    qualifications.setRecord_on(cursor.getString(cursor.getColumnIndex(KEY_RECORD_ON)));
                    qualifications.setVerified_on(cursor.getString(cursor.getColumnIndex(KEY_VERIFIED_ON)));
                    qualifications.setEqal_id(cursor.getString(cursor.getColumnIndex(KEY_EQAL_ID)));
                    qualifications.setPer_party_id(cursor.getString(cursor.getColumnIndex(KEY_PER_PARTY_ID)));
                    qualifications.setQualification_id(cursor.getString(cursor.getColumnIndex(KEY_QUALIFICATION_ID)));
                    qualifications.setShort_name(cursor.getString(cursor.getColumnIndex(KEY_SHORT_NAME)));
                    qualifications.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    // The count is the 1-based position in the query result: the first row read
                    // gets 1 and the third gets 3. No sort follows, so counts run 1, 2, 3 in list
                    // order.
                    qualifications.setCount(cursor.getPosition() + 1);
                    qualificationsList.add(qualifications);
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return qualificationsList;
    }

    /**
     * @return the events from the local database
     */
    public ArrayList<Events> getEvent() {
        tag = "getEvent";
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<Events> eventsList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(KEY_EVENTS_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Events events = new Events();
                    // Events are returned in query order with neither a count nor a sort, unlike
                    // qualifications and the leave and training history lists.
                    events.setEvent_id(cursor.getString(cursor.getColumnIndex(KEY_EVENT_ID)));
                    events.setEvent_title(cursor.getString(cursor.getColumnIndex(KEY_EVENT_TITLE)));
                    events.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_EVENT_START_TIME)));
                    events.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_EVENT_END_TIME)));
                    events.setVenue(cursor.getString(cursor.getColumnIndex(KEY_EVENT_VENUE)));
                    events.setEvent_type(cursor.getString(cursor.getColumnIndex(KEY_EVENT_TYPE)));
                    events.setColor_code(cursor.getString(cursor.getColumnIndex(KEY_EVENT_COLOR_CODE)));
                    events.setCreated_date(cursor.getString(cursor.getColumnIndex(KEY_EVENT_CREATED_DATE)));
                    events.setCreated_by(cursor.getString(cursor.getColumnIndex(KEY_EVENT_CREATED_BY)));
                    // An exception while reading a column ends the loop. The list keeps the events
                    // added before the failing row.
                    eventsList.add(events);
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return eventsList;
    }

    /**
     * @return the leave types from the local database
     */
    public ArrayList<LeaveTypes> getLeaveTypes() {
        tag = "getLeaveTypes";
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<LeaveTypes> leaveTypesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Resource arrays are loaded once, before the query. The row at position p takes
            // leaveDays[p] and the icon at index p. For example, with three rows, rows 0, 1 and 2
            // take entries 0, 1 and 2 of both arrays.
            int[] leaveDays = context.getResources().getIntArray(R.array.leave_days);
            // obtainTypedArray returns a TypedArray that must be recycled once read. The recycle
            // call after the loop returns it.
            TypedArray icons = context.getResources().obtainTypedArray(R.array.icons);
            cursor = database.rawQuery(KEY_LEAVE_TYPES_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int pos = cursor.getPosition();
                    LeaveTypes leaveTypes = new LeaveTypes();
                    leaveTypes.setLeave_id(cursor.getString(cursor.getColumnIndex(KEY_L_TYPE_ID)));
                    leaveTypes.setShort_name(cursor.getString(cursor.getColumnIndex(KEY_L_TYPE_SHORT_NAME)));
                    leaveTypes.setLeave_name(cursor.getString(cursor.getColumnIndex(KEY_L_TYPE_NAME)));
                    // getResourceId returns the fallback -1 when the entry at this index is not a
                    // resource reference. A LeaveTypes object with icon -1 therefore has no icon
                    // resource.
                    leaveTypes.setIcon(icons.getResourceId(cursor.getPosition(), -1));
                    // If the table has more rows than leave_days has entries, this index throws
                    // ArrayIndexOutOfBoundsException. The catch logs it, and the list keeps only
                    // the types read before that row.
                    leaveTypes.setLeave_days(leaveDays[cursor.getPosition()]);
                    leaveTypesList.add(leaveTypes);
                }
            }
            // Reached only when the loop finished without an exception.
            icons.recycle();
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return leaveTypesList;
    }

    /**
     * @return the leave history from the local database
     */
    public ArrayList<LeaveHistory> getLeaveHistory() {
        tag = "getLeaveHistory";

        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<LeaveHistory> leaveHistoryList = new ArrayList<>();
        Random random = new Random();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(KEY_LEAVE_HISTORY_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LeaveHistory leaveHistory = new LeaveHistory();
                    // Every column of the leave history table except its integer key is copied
                    // into the model, in the same order insertLeaveHistory writes them.
                    leaveHistory.setLeave_request_id(cursor.getString(cursor.getColumnIndex(KEY_L_REQUEST_ID)));
                    leaveHistory.setRecord_type(cursor.getString(cursor.getColumnIndex(KEY_L_RECORD_TYPE)));
                    leaveHistory.setRequest_type(cursor.getString(cursor.getColumnIndex(KEY_L_REQUEST_TYPE)));
                    leaveHistory.setRequest_on(cursor.getString(cursor.getColumnIndex(KEY_L_REQUEST_ON)));
                    leaveHistory.setReference_no(cursor.getString(cursor.getColumnIndex(KEY_L_REFERENCE_NO)));
                    leaveHistory.setOrder_reference_no(cursor.getString(cursor.getColumnIndex(KEY_L_ORDER_REFERENCE_NO)));
                    leaveHistory.setOrder_reference_date(cursor.getString(cursor.getColumnIndex(KEY_L_ORDER_REFERENCE_DATE)));
                    leaveHistory.setParty_id(cursor.getString(cursor.getColumnIndex(KEY_L_PARTY_ID)));
                    leaveHistory.setApplied_from(cursor.getString(cursor.getColumnIndex(KEY_L_APPLIED_FROM)));
                    leaveHistory.setUnit_on_start(cursor.getString(cursor.getColumnIndex(KEY_L_UNIT_ON_START)));
                    leaveHistory.setApplied_to(cursor.getString(cursor.getColumnIndex(KEY_L_APPLIED_TO)));
                    leaveHistory.setUnit_on_end(cursor.getString(cursor.getColumnIndex(KEY_L_UNIT_ON_END)));
                    leaveHistory.setApproved_from(cursor.getString(cursor.getColumnIndex(KEY_L_APPROVED_FROM)));
                    leaveHistory.setApproved_to(cursor.getString(cursor.getColumnIndex(KEY_L_APPROVED_TO)));
                    leaveHistory.setUsed_from(cursor.getString(cursor.getColumnIndex(KEY_L_USED_FROM)));
                    leaveHistory.setUsed_to(cursor.getString(cursor.getColumnIndex(KEY_L_USED_TO)));
                    leaveHistory.setReason(cursor.getString(cursor.getColumnIndex(KEY_L_REASON)));
                    leaveHistory.setReason_type(cursor.getString(cursor.getColumnIndex(KEY_L_REASON_TYPE)));
                    leaveHistory.setContact_id(cursor.getString(cursor.getColumnIndex(KEY_L_CONTACT_ID)));
                    leaveHistory.setSpecific_contact(cursor.getString(cursor.getColumnIndex(KEY_L_SPECIFIC_CONTACT)));
                    leaveHistory.setWork_handover_to(cursor.getString(cursor.getColumnIndex(KEY_L_WORK_HANDOVER_TO)));
                    leaveHistory.setEmployee_to_notified(cursor.getString(cursor.getColumnIndex(KEY_L_EMPLOYEE_TO_NOTIFIED)));
                    leaveHistory.setAllowance_claim_id(cursor.getString(cursor.getColumnIndex(KEY_L_ALLOWANCE_CLAIM_ID)));
                    leaveHistory.setHow_to_adjust_excess_leave(cursor.getString(cursor.getColumnIndex(KEY_L_ADJUST_EXCESS_LEAVE)));
                    leaveHistory.setLr_id(cursor.getString(cursor.getColumnIndex(KEY_L_LR_ID)));
                    leaveHistory.setApprover_opted(cursor.getString(cursor.getColumnIndex(KEY_L_APPROVER_OPTED)));
                    leaveHistory.setApprover_id(cursor.getString(cursor.getColumnIndex(KEY_L_APPROVER_ID)));
                    leaveHistory.setApprover_email(cursor.getString(cursor.getColumnIndex(KEY_L_APPROVER_EMAIL)));
                    leaveHistory.setUnit_on_all_days(cursor.getString(cursor.getColumnIndex(KEY_L_UNIT_ON_ALL_DAYS)));
                    leaveHistory.setLeave_id(cursor.getString(cursor.getColumnIndex(KEY_L_LEAVE_ID)));
                    leaveHistory.setLeave_name(cursor.getString(cursor.getColumnIndex(KEY_L_LEAVE_NAME)));
                    // The count is the 1-based position in the query result, set before sorting.
                    // After the sort below, counts follow query order, not list order.
                    leaveHistory.setCount(cursor.getPosition() + 1);
                    // Status is 1 when approved_from is the empty string and 0 for any other text.
                    // For example, "" gives 1 and any non-empty text gives 0. A NULL approved_from
                    // makes getString return null, isEmpty throws, and the catch returns the rows
                    // read so far, unsorted.
                    leaveHistory.setStatus(leaveHistory.getApproved_from().isEmpty() ? 1 : 0);
                    leaveHistoryList.add(leaveHistory);
                }
            }
            // Sorts ascending by request_on compared as strings, character by character. "10"
            // sorts before "9" because '1' is less than '9', so the order follows time only when
            // every stored value has the same fixed-width layout with the most significant part
            // first.
            Collections.sort(leaveHistoryList, new Comparator<LeaveHistory>() {
                @Override
                public int compare(LeaveHistory o1, LeaveHistory o2) {
                    // A null request_on on either side throws a NullPointerException here. The
                    // catch then returns a list holding every row but not fully sorted.
                    return o1.getRequest_on().compareTo(o2.getRequest_on());
                }
            });
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }


        return leaveHistoryList;
    }

    /**
     * @return the leave history count from the local database
     */
    public int getLeaveCount() {
        tag = "getLeaveCount";
        int leaveCount = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Counts by running SELECT * and taking the cursor's row count, so the number matches
            // how many rows getLeaveHistory would try to read.
            cursor = database.rawQuery(KEY_LEAVE_HISTORY_QUERY, null);
            // Stays 0 when the query throws, which callers cannot tell apart from an empty table.
            leaveCount = cursor.getCount();
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return leaveCount;
    }

    /**
     * @return the training calendar from the local database
     */
    public ArrayList<TrainingCalendar> getTrainingCalendar() {
        tag = "getTrainingCalendar";
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<TrainingCalendar> trainingCalendarList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(KEY_TRAINING_CALENDAR_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    TrainingCalendar trainingCalendar = new TrainingCalendar();
                    trainingCalendar.setCourse_id(cursor.getString(cursor.getColumnIndex(KEY_TC_COURSE_ID)));
                    trainingCalendar.setCourse_name(cursor.getString(cursor.getColumnIndex(KEY_TC_COURSE_NAME)));
                    trainingCalendar.setStart_date(cursor.getString(cursor.getColumnIndex(KEY_TC_START_DATE)));
                    trainingCalendar.setEnd_date(cursor.getString(cursor.getColumnIndex(KEY_TC_END_DATE)));
                    trainingCalendar.setLocation(cursor.getString(cursor.getColumnIndex(KEY_TC_LOCATION)));
                    trainingCalendar.setDescription(cursor.getString(cursor.getColumnIndex(KEY_TC_DESCRIPTION)));
                    // The count is the 1-based query position, set before the sort below. For
                    // example, rows read as A (count 1) and B (count 2) come back as [B, A] still
                    // carrying counts 2 and 1 when B's start_date sorts first.
                    trainingCalendar.setCount(cursor.getPosition() + 1);
                    trainingCalendarList.add(trainingCalendar);
                }
            }
            // Sorts ascending by start_date compared as strings, so results follow time only when
            // every stored start date uses the same fixed-width layout.
            Collections.sort(trainingCalendarList, new Comparator<TrainingCalendar>() {
                @Override
                public int compare(TrainingCalendar o1, TrainingCalendar o2) {
                    // A null start_date throws here. The catch returns a list holding every row
                    // but not fully sorted.
                    return o1.getStart_date().compareTo(o2.getStart_date());
                }
            });
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        // Logs the final list size at error level under this method's tag, including when the list
        // is empty or an exception cut it short.
        Log.e(tag, "" + trainingCalendarList.size());
        return trainingCalendarList;
    }

    /**
     * @return the training courses from the local database
     */
    public ArrayList<TrainingCourses> getTrainingCourses() {
        tag = "getTrainingCourses";
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<TrainingCourses> trainingCoursesList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(KEY_TRAINING_COURSES_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    TrainingCourses trainingCourses = new TrainingCourses();
                    // Courses come back in query order, with no count and no sort.
                    trainingCourses.setId(cursor.getString(cursor.getColumnIndex(KEY_TCO_COURSE_ID)));
                    trainingCourses.setShort_name(cursor.getString(cursor.getColumnIndex(KEY_TCO_SHORT_NAME)));
                    trainingCourses.setDescription(cursor.getString(cursor.getColumnIndex(KEY_TCO_DESCRIPTION)));
                    trainingCoursesList.add(trainingCourses);
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return trainingCoursesList;
    }

    /**
     * @return the training history from the local database
     */
    public ArrayList<TrainingHistory> getTrainingHistory() {
        tag = "getTrainingHistory";
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<TrainingHistory> trainingHistoryList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(KEY_TRAINING_HISTORY_QUERY, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    TrainingHistory trainingHistory = new TrainingHistory();
                    // Each column is copied into the model except entity_id, so TrainingHistory
                    // objects from this method carry no entity id.
                    trainingHistory.setId(cursor.getString(cursor.getColumnIndex(KEY_TH_ID)));
                    trainingHistory.setRequest_type(cursor.getString(cursor.getColumnIndex(KEY_TH_REQUEST_TYPE)));
                    trainingHistory.setReference_no(cursor.getString(cursor.getColumnIndex(KEY_TH_REFERENCE_NO)));
                    trainingHistory.setCourse_id(cursor.getString(cursor.getColumnIndex(KEY_TH_COURSE_ID)));
                    trainingHistory.setRequest_by(cursor.getString(cursor.getColumnIndex(KEY_TH_REQUEST_BY)));
                    trainingHistory.setRequest_on(cursor.getString(cursor.getColumnIndex(KEY_TH_REQUEST_ON)));
                    trainingHistory.setGroup_id(cursor.getString(cursor.getColumnIndex(KEY_TH_GROUP_ID)));
                    trainingHistory.setProbable_period_from(cursor.getString(cursor.getColumnIndex(KEY_TH_PROBABLE_PERIOD_FROM)));
                    trainingHistory.setProbable_period_to(cursor.getString(cursor.getColumnIndex(KEY_TH_PROBABLE_PERIOD_TO)));
                    trainingHistory.setStatus(cursor.getString(cursor.getColumnIndex(KEY_TH_STATUS)));
                    trainingHistory.setIs_recomended(cursor.getString(cursor.getColumnIndex(KEY_TH_IS_RECOMENDED)));
                    // The 1-based query position is set before sorting, so after the sort the
                    // counts no longer run 1, 2, 3 down the list.
                    trainingHistory.setCount(cursor.getPosition() + 1);
                    trainingHistoryList.add(trainingHistory);
                }
            }
            // Orders by probable_period_from compared as strings. Two rows with equal values keep
            // their query order, because Collections.sort is stable.
            Collections.sort(trainingHistoryList, new Comparator<TrainingHistory>() {
                @Override
                public int compare(TrainingHistory o1, TrainingHistory o2) {
                    // A null probable_period_from on either side throws here. The catch then
                    // returns the rows unsorted or only partly sorted.
                    return o1.getProbable_period_from().compareTo(o2.getProbable_period_from());
                }
            });
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return trainingHistoryList;
    }

    /**
     * @param userProfile object to update in local database
     * @return the number of updated records
     */
    public int refreshProfile(UserProfile userProfile) {
        tag = "refreshProfile";
        SQLiteDatabase database = this.getWritableDatabase();
        // Returns the number of rows updated: 0 when no row has this username or an exception was
        // caught, and more than 1 when several rows share the username.
        int status = 0;
        try {
            ContentValues contentValues = new ContentValues();
            // Username, password and code are not put, so update keeps their stored values and
            // changes only the other profile columns.
            contentValues.put(KEY_PARTY_ID, userProfile.getParty_id());
            contentValues.put(KEY_SALUTATION, userProfile.getSalutation());
            contentValues.put(KEY_FIRST_NAME, userProfile.getFirst_name());
            contentValues.put(KEY_MIDDLE_NAME, userProfile.getMiddle_name());
            contentValues.put(KEY_LAST_NAME, userProfile.getLast_name());
            contentValues.put(KEY_PREFFERED_NAME, userProfile.getPreferred_name());
            contentValues.put(KEY_GENDER, userProfile.getGender());
            contentValues.put(KEY_CONTACT_PERSON, userProfile.getContact_person());
            contentValues.put(KEY_DOB, userProfile.getDob());
            contentValues.put(KEY_NATIONAL_ID, userProfile.getNational_id());
            contentValues.put(KEY_COMPANY_TYPE, userProfile.getCompany_type());
            contentValues.put(KEY_ENTITY_ID, userProfile.getEntity_id());
            contentValues.put(KEY_PERSONAL_ID, userProfile.getPersonal_id());
            contentValues.put(KEY_ALTERNATE_NAME, userProfile.getAlternate_name());
            contentValues.put(KEY_RELIGION, userProfile.getReligion());
            contentValues.put(KEY_BLOOD_GROUP, userProfile.getBlood_group());
            contentValues.put(KEY_SUBCASTE, userProfile.getSubcaste());
            contentValues.put(KEY_MARRIED, userProfile.getMarried());
            contentValues.put(KEY_SECONDMENT, userProfile.getSecondment());
            contentValues.put(KEY_SECONDMENT_ORG_ID, userProfile.getSecondment_org_id());
            contentValues.put(KEY_SERVICE_INITIATION_ID, userProfile.getService_initiation_id());
            contentValues.put(KEY_RECORD_TYPE, userProfile.getRecord_type());
            contentValues.put(KEY_SERVICE_TYPE, userProfile.getService_type());
            contentValues.put(KEY_ORDER_NO, userProfile.getOrder_no());
            contentValues.put(KEY_ORDER_DATE, userProfile.getOrder_date());
            contentValues.put(KEY_ORDER_SOURCE, userProfile.getOrder_source());
            contentValues.put(KEY_ORDER_SENT_ON, userProfile.getOrder_sent_on());
            contentValues.put(KEY_ORDER_ACCEPTED_ON, userProfile.getOrder_accepted_on());
            contentValues.put(KEY_ACKNOLEDGE_RECEIVED_ON, userProfile.getAcknowledge_received_on());
            contentValues.put(KEY_DOCUMENT_NO, userProfile.getDocument_no());
            contentValues.put(KEY_SERVICE_INITIATION_APPOINT_ID, userProfile.getService_initiation_appoint_id());
            contentValues.put(KEY_ORDER_REASON, userProfile.getOrder_reason());
            contentValues.put(KEY_ORDER_REASON_TYPE, userProfile.getOrder_reason_type());
            contentValues.put(KEY_SERVICE_EFFECED_ON, userProfile.getService_effected_on());
            contentValues.put(KEY_SERVICE_ENDED_ON, userProfile.getService_end_on());
            contentValues.put(KEY_SERVICE_STATUS, userProfile.getService_status());
            contentValues.put(KEY_APPROVAL_PROCESS_ID, userProfile.getApproval_process_id());
            contentValues.put(KEY_APPROVAL_BY, userProfile.getApproval_by());
            contentValues.put(KEY_APPROVAL_ON, userProfile.getApproval_on());
            contentValues.put(KEY_APPROVAL_REFERENCE, userProfile.getApproval_reference());
            contentValues.put(KEY_WEF, userProfile.getWef());
            contentValues.put(KEY_WET, userProfile.getWet());
            contentValues.put(KEY_APPOINT_ID, userProfile.getAppoint_id());
            contentValues.put(KEY_APPOINTMENT_TYPE, userProfile.getAppointment_type());
            contentValues.put(KEY_NATURE_OF_EMPLOYMENT, userProfile.getNature_of_employment());
            contentValues.put(KEY_PROPOSED_JOINING_DATE, userProfile.getProposed_joining_date());
            contentValues.put(KEY_DATE_OF_JOIN, userProfile.getDate_of_join());
            contentValues.put(KEY_PROPOSED_PROBATION_END_DATE, userProfile.getProposed_probation_end_date());
            contentValues.put(KEY_REVISED_PROBATION_END_DATE, userProfile.getRevised_probation_end_date());
            contentValues.put(KEY_PROBATION_END_DATE, userProfile.getProbation_end_date());
            contentValues.put(KEY_CONFIRMATION_ON, userProfile.getConfirmation_on());
            contentValues.put(KEY_ESTIMATED_RETIREMENT_DATE, userProfile.getEstimated_retirement_date());
            contentValues.put(KEY_REVISED_RETIREMENT_DATE, userProfile.getRevised_retirement_date());
            contentValues.put(KEY_ESTIMATED_DATE_OF_EXIT, userProfile.getEstimated_date_of_exit());
            contentValues.put(KEY_DATE_OF_EXIT, userProfile.getDate_of_exit());
            contentValues.put(KEY_EXIT_TYPE, userProfile.getExit_type());
            contentValues.put(KEY_EXIT_REASON, userProfile.getExit_reason());
            contentValues.put(KEY_JOINING_POSITION, userProfile.getJoining_position());
            contentValues.put(KEY_JOINING_ENTITY_ID, userProfile.getJoining_entity_id());
            contentValues.put(KEY_JOINING_ENTITY_STRUCTURE_ID, userProfile.getJoining_entity_structure_id());
            contentValues.put(KEY_JOINING_SUB_GRADE, userProfile.getJoining_sub_grade());
            contentValues.put(KEY_CURRENT_POSITION, userProfile.getCurrent_position());
            contentValues.put(KEY_CURRENT_ENTITY_STRUCTURE_ID, userProfile.getCurrent_entity_structure_id());
            contentValues.put(KEY_CURRENT_SUB_GRADE, userProfile.getCurrent_sub_grade());
            contentValues.put(KEY_RECRUITMENT_ID, userProfile.getRecruitment_id());
            contentValues.put(KEY_FINAL_SETTLEMENT_STATUS, userProfile.getFinal_settlement_status());
            contentValues.put(KEY_REMARK, userProfile.getRemark());
            contentValues.put(KEY_REAPPOINT_ID, userProfile.getReappoint_id());
            contentValues.put(KEY_SERVICE_ID, userProfile.getService_id());
            contentValues.put(KEY_EMAIL, userProfile.getEmail());
            contentValues.put(KEY_PHONE_NO, userProfile.getPhone_no());
            contentValues.put(KEY_NSSF_NO, userProfile.getNssf());
            contentValues.put(KEY_NHIF_NO, userProfile.getNhif());
            contentValues.put(KEY_KRA_NO, userProfile.getKra());
            contentValues.put(KEY_GRADE, userProfile.getGrade());
            contentValues.put(KEY_DEPARTMENT, userProfile.getDepartment());
            // Matches rows by username through a bound ? argument, and every matching row gets the
            // same values. For example, after two insertProfile calls for one username, this call
            // rewrites both rows and returns 2.
            status = database.update(TABLE_NAME_PROFILE, contentValues, KEY_USERNAME + " = ?", new String[]{userProfile.getUsername()});
        } catch (Exception ex) {
            // A failure before update returns is logged and leaves status 0, the same value as
            // when no row matched.
            Log.e(tag, "" + ex);
        }
        if (database != null) {
            database.close();
        }
        return status;
    }

    /**
     * @return 1 if the table was recreated, -1 on failure
     */
    public int refreshDependants() {
        tag = "refreshDependants";
        // Every path below overwrites this value: 1 when both statements ran, -1 when either
        // threw.
        int status = 0;
        try {
            // getReadableDatabase returns the same read-write database as getWritableDatabase
            // unless the file could only be opened read-only. In that case the DROP throws and the
            // method returns -1.
            SQLiteDatabase database = this.getReadableDatabase();
            // If DROP succeeds but CREATE then fails, no dependants table exists until another
            // refresh succeeds. onCreate runs only for a new file and will not restore it.
            database.execSQL(KEY_DROP_TABLE_DEPENDANTS);
            database.execSQL(KEY_CREATE_TABLE_DEPENDANTS);
            // 1 means the dependants table now exists, empty and with its key counter reset, ready
            // for insertDependant calls.
            status = 1;
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
            // -1 covers both an open failure and a failed statement. The log line under this
            // method's name tells which exception occurred.
            status = -1;
        }
        return status;
    }

    /**
     * @return 1 if the table was recreated, -1 on failure
     */
    public int refreshQualifications() {
        tag = "refreshQualifications";
        int status = 0;
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            // Empties the table by removing it and creating it again from
            // KEY_CREATE_TABLE_QUALIFICATIONS. A column added to that string therefore takes
            // effect here even on a database created earlier.
            database.execSQL(KEY_DROP_TABLE_QUALIFICATIONS);
            database.execSQL(KEY_CREATE_TABLE_QUALIFICATIONS);
            status = 1;
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
            status = -1;
        }
        return status;
    }

    /**
     * @return 1 if the table was recreated, -1 on failure
     */
    public int refreshLeaveHistory() {
        tag = "refreshLeaveHistory";
        int status = 0;
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            // After this call succeeds, getLeaveCount returns 0 and getLeaveHistory returns an
            // empty list until new rows are inserted.
            database.execSQL(KEY_DROP_TABLE_LEAVE_HISTORY);
            database.execSQL(KEY_CREATE_TABLE_LEAVE_HISTORY);
            status = 1;
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
            status = -1;
        }
        return status;
    }

    /**
     * @return 1 if the table was recreated, -1 on failure
     */
    public int refreshTrainingCalendar() {
        tag = "refreshTrainingCalendar";
        int status = 0;
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            // The AUTOINCREMENT counter is dropped with the table, so the first training calendar
            // row inserted afterwards gets key 1 again.
            database.execSQL(KEY_DROP_TABLE_TRAINING_CALENDAR);
            database.execSQL(KEY_CREATE_TABLE_TRAINING_CALENDAR);
            status = 1;
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
            status = -1;
        }
        return status;
    }

    /**
     * @return 1 if the table was recreated, -1 on failure
     */
    public int refreshTrainingHistory() {
        tag = "refreshTrainingHistory";
        int status = 0;
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            // Both statements run without an explicit transaction, so each takes effect as soon as
            // it runs. Only a later successful refresh re-creates a table lost between them.
            database.execSQL(KEY_DROP_TABLE_TRAINING_HISTORY);
            database.execSQL(KEY_CREATE_TABLE_TRAINING_HISTORY);
            status = 1;
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
            status = -1;
        }
        return status;
    }

    /**
     * @return 1 if the table was recreated, -1 on failure
     */
    public int refreshEvents() {
        tag = "refreshEvents";
        int status = 0;
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            // Clears every stored event by re-creating the table. getEvent returns an empty list
            // until insertEvent adds rows again.
            database.execSQL(KEY_DROP_TABLE_EVENTS);
            database.execSQL(KEY_CREATE_TABLE_EVENTS);
            status = 1;
        } catch (Exception ex) {
            Log.e(tag, "" + ex);
            status = -1;
        }
        return status;
    }

}
