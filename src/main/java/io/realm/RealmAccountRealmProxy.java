/*
 * Maps the RealmAccount entity onto one Realm table row and converts objects between JSON,
 * unmanaged instances and stored rows. Each realmGet$/realmSet$ accessor reads or writes one
 * column through the Row held in proxyState, addressing it by a column index resolved once into
 * RealmAccountColumnInfo. The static methods bring objects into the database (JSON object, JSON
 * stream, copyOrUpdate/copy/update, insert/insertOrUpdate) and take them out again
 * (createDetachedCopy). All of these key rows on the nullable string primary key accountsId. They
 * recurse into RealmCustomerRealmProxy for the customerList link list, passing a shared identity
 * cache so a customer object reached twice maps to a single row. A proxy instance works only after
 * realm$injectObjectContext has filled columnInfo and proxyState from the thread-local object
 * context that callers set just before construction.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the entity so code typed against RealmAccount can hold a row-backed object; every
 * overridden accessor redirects field access to the database instead of Java fields, and
 * RealmObjectProxy exposes the ProxyState that other proxies and the Realm helpers read to find
 * the backing row and owning Realm.
 */
public class RealmAccountRealmProxy extends com.obdevo.chailv.account.entity.RealmAccount
    implements RealmObjectProxy, RealmAccountRealmProxyInterface {

    /**
     * Column-index table for the RealmAccount schema: one long per persisted property, resolved by
     * name so the proxy never depends on the physical column order in the file.
     */
    static final class RealmAccountColumnInfo extends ColumnInfo {
        /**
         * Each index field starts at 0 until the constructor or copy assigns it; a field left
         * unassigned would silently address whatever column sits at index 0, so new properties
         * need both an assignment here and a line in copy(src, dst).
         */
        long accountsStartDataIndex;
        long accountsEndDataIndex;
        long accountsSumMoneyIndex;
        long localMoneyIndex;
        long accountsDescriptionIndex;
        long accountsRemarksIndex;
        long accountsIdIndex;
        long userIdIndex;
        long reimburseIdIndex;
        long accountsTypeIndex;
        long accountsDateIndex;
        long roadMoneyIndex;
        long roadContentIndex;
        long accountsMoneyIndex;
        long accountsKilometresIndex;
        long currencyIndex;
        long auditInfoIndex;
        long cityIndex;
        long corpAccountsIndex;
        long packageIdIndex;
        long corpAccountsNumIndex;
        long oidIndex;
        long subruleIdIndex;
        long subruleInfoIndex;
        long companyIdIndex;
        long staffIdIndex;
        long submitMoneyIndex;
        long financialDescriptionIndex;
        long exceedReasonIdIndex;
        long createdAtIndex;
        long updatedAtIndex;
        /**
         * Index of the link-list column that holds references to RealmCustomer rows rather than a
         * scalar value.
         */
        long customerListIndex;

        /**
         * Resolves all indexes against the live schema of an opened Realm; called through
         * createColumnInfo when the schema is loaded.
         */
        RealmAccountColumnInfo(OsSchemaInfo schemaInfo) {
            // The 32 passed to the base class equals the number of addColumnDetails calls below
            // and the number of persisted properties in createExpectedObjectSchemaInfo; the three
            // counts have to change together.
            super(32);
            // Looks up the table by its simple class name, the same "RealmAccount" string used by
            // the schema builder and getSimpleClassName.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmAccount");
            // addColumnDetails finds the named column in the object schema, records its details in
            // the base class and returns its index for direct use by the accessors.
            this.accountsStartDataIndex = addColumnDetails("accountsStartData", objectSchemaInfo);
            this.accountsEndDataIndex = addColumnDetails("accountsEndData", objectSchemaInfo);
            this.accountsSumMoneyIndex = addColumnDetails("accountsSumMoney", objectSchemaInfo);
            this.localMoneyIndex = addColumnDetails("localMoney", objectSchemaInfo);
            this.accountsDescriptionIndex = addColumnDetails("accountsDescription", objectSchemaInfo);
            this.accountsRemarksIndex = addColumnDetails("accountsRemarks", objectSchemaInfo);
            this.accountsIdIndex = addColumnDetails("accountsId", objectSchemaInfo);
            this.userIdIndex = addColumnDetails("userId", objectSchemaInfo);
            this.reimburseIdIndex = addColumnDetails("reimburseId", objectSchemaInfo);
            this.accountsTypeIndex = addColumnDetails("accountsType", objectSchemaInfo);
            this.accountsDateIndex = addColumnDetails("accountsDate", objectSchemaInfo);
            this.roadMoneyIndex = addColumnDetails("roadMoney", objectSchemaInfo);
            this.roadContentIndex = addColumnDetails("roadContent", objectSchemaInfo);
            this.accountsMoneyIndex = addColumnDetails("accountsMoney", objectSchemaInfo);
            this.accountsKilometresIndex = addColumnDetails("accountsKilometres", objectSchemaInfo);
            this.currencyIndex = addColumnDetails("currency", objectSchemaInfo);
            this.auditInfoIndex = addColumnDetails("auditInfo", objectSchemaInfo);
            this.cityIndex = addColumnDetails("city", objectSchemaInfo);
            this.corpAccountsIndex = addColumnDetails("corpAccounts", objectSchemaInfo);
            this.packageIdIndex = addColumnDetails("packageId", objectSchemaInfo);
            this.corpAccountsNumIndex = addColumnDetails("corpAccountsNum", objectSchemaInfo);
            this.oidIndex = addColumnDetails("oid", objectSchemaInfo);
            this.subruleIdIndex = addColumnDetails("subruleId", objectSchemaInfo);
            this.subruleInfoIndex = addColumnDetails("subruleInfo", objectSchemaInfo);
            this.companyIdIndex = addColumnDetails("companyId", objectSchemaInfo);
            this.staffIdIndex = addColumnDetails("staffId", objectSchemaInfo);
            this.submitMoneyIndex = addColumnDetails("submitMoney", objectSchemaInfo);
            this.financialDescriptionIndex = addColumnDetails("financialDescription", objectSchemaInfo);
            this.exceedReasonIdIndex = addColumnDetails("exceedReasonId", objectSchemaInfo);
            this.createdAtIndex = addColumnDetails("createdAt", objectSchemaInfo);
            this.updatedAtIndex = addColumnDetails("updatedAt", objectSchemaInfo);
            this.customerListIndex = addColumnDetails("customerList", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean); the base constructor takes over the mutability
         * flag and shared details, then copy(src, this) transfers this subclass's index fields.
         */
        RealmAccountColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // Without this call the new instance would keep every index at 0, because the base
            // constructor knows nothing about the subclass fields.
            copy(src, this);
        }

        /**
         * Produces a snapshot of this column info with the requested mutability; the base class
         * decides when snapshots are needed.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RealmAccountColumnInfo(this, mutable);
        }

        /**
         * Transfers the subclass index fields; the casts assume both arguments are
         * RealmAccountColumnInfo and fail with ClassCastException for any other ColumnInfo
         * subtype.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RealmAccountColumnInfo src = (RealmAccountColumnInfo) rawSrc;
            final RealmAccountColumnInfo dst = (RealmAccountColumnInfo) rawDst;
            dst.accountsStartDataIndex = src.accountsStartDataIndex;
            dst.accountsEndDataIndex = src.accountsEndDataIndex;
            dst.accountsSumMoneyIndex = src.accountsSumMoneyIndex;
            dst.localMoneyIndex = src.localMoneyIndex;
            dst.accountsDescriptionIndex = src.accountsDescriptionIndex;
            dst.accountsRemarksIndex = src.accountsRemarksIndex;
            dst.accountsIdIndex = src.accountsIdIndex;
            dst.userIdIndex = src.userIdIndex;
            dst.reimburseIdIndex = src.reimburseIdIndex;
            dst.accountsTypeIndex = src.accountsTypeIndex;
            dst.accountsDateIndex = src.accountsDateIndex;
            dst.roadMoneyIndex = src.roadMoneyIndex;
            dst.roadContentIndex = src.roadContentIndex;
            dst.accountsMoneyIndex = src.accountsMoneyIndex;
            dst.accountsKilometresIndex = src.accountsKilometresIndex;
            dst.currencyIndex = src.currencyIndex;
            dst.auditInfoIndex = src.auditInfoIndex;
            dst.cityIndex = src.cityIndex;
            dst.corpAccountsIndex = src.corpAccountsIndex;
            dst.packageIdIndex = src.packageIdIndex;
            dst.corpAccountsNumIndex = src.corpAccountsNumIndex;
            dst.oidIndex = src.oidIndex;
            dst.subruleIdIndex = src.subruleIdIndex;
            dst.subruleInfoIndex = src.subruleInfoIndex;
            dst.companyIdIndex = src.companyIdIndex;
            dst.staffIdIndex = src.staffIdIndex;
            dst.submitMoneyIndex = src.submitMoneyIndex;
            dst.financialDescriptionIndex = src.financialDescriptionIndex;
            dst.exceedReasonIdIndex = src.exceedReasonIdIndex;
            dst.createdAtIndex = src.createdAtIndex;
            dst.updatedAtIndex = src.updatedAtIndex;
            dst.customerListIndex = src.customerListIndex;
        }
    }

    /**
     * Built once when the class initializes and shared by every caller of
     * getExpectedObjectSchemaInfo; it describes the table this proxy expects rather than reading
     * the file.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Set per instance by realm$injectObjectContext from the context's column info, so two proxies
     * from Realms with different schemas each address their own columns.
     */
    private RealmAccountColumnInfo columnInfo;
    /**
     * Holds the owning Realm, the backing Row and the construction flags; null until
     * realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<com.obdevo.chailv.account.entity.RealmAccount> proxyState;
    /**
     * Persisted property names in schema order, exposed read-only through getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Presized to 32, matching the number of persisted properties listed below.
        List<String> fieldNames = new ArrayList<>(32);
        fieldNames.add("accountsStartData");
        fieldNames.add("accountsEndData");
        fieldNames.add("accountsSumMoney");
        fieldNames.add("localMoney");
        fieldNames.add("accountsDescription");
        fieldNames.add("accountsRemarks");
        fieldNames.add("accountsId");
        fieldNames.add("userId");
        fieldNames.add("reimburseId");
        fieldNames.add("accountsType");
        fieldNames.add("accountsDate");
        fieldNames.add("roadMoney");
        fieldNames.add("roadContent");
        fieldNames.add("accountsMoney");
        fieldNames.add("accountsKilometres");
        fieldNames.add("currency");
        fieldNames.add("auditInfo");
        fieldNames.add("city");
        fieldNames.add("corpAccounts");
        fieldNames.add("packageId");
        fieldNames.add("corpAccountsNum");
        fieldNames.add("oid");
        fieldNames.add("subruleId");
        fieldNames.add("subruleInfo");
        fieldNames.add("companyId");
        fieldNames.add("staffId");
        fieldNames.add("submitMoney");
        fieldNames.add("financialDescription");
        fieldNames.add("exceedReasonId");
        fieldNames.add("createdAt");
        fieldNames.add("updatedAt");
        fieldNames.add("customerList");
        // Wrapped as unmodifiable so callers of getFieldNames cannot change the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only the package can construct proxies, and only after setting BaseRealm.objectContext on
     * the current thread, as the JSON and copy paths below do inside try/finally.
     */
    RealmAccountRealmProxy() {
        // The body dereferences proxyState without assigning it, so realm$injectObjectContext must
        // already have run during superclass construction; proxyState and columnInfo therefore
        // carry no initializers, which would run after the superclass constructor and reset them.
        // Ending construction here switches the setters from the default-value path to the normal
        // checked path.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the row described by the thread-local context; safe to call more than
     * once because the second call returns immediately.
     */
    @Override
    public void realm$injectObjectContext() {
        // A non-null proxyState means the context was already injected, so a repeat call keeps the
        // first binding instead of rereading a context that may have been cleared by then.
        if (this.proxyState != null) {
            return;
        }
        // The context is per thread and only filled between objectContext.set and
        // objectContext.clear by the caller, so this must run synchronously inside that window.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context carries this class's column info, which holds when the
        // caller passed realm.getSchema().getColumnInfo(RealmAccount.class).
        this.columnInfo = (RealmAccountColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.obdevo.chailv.account.entity.RealmAccount>(this);
        // The Realm and Row are copied out now because the context is cleared as soon as
        // construction returns.
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether setters called during construction write anything;
        // excludeFields names list properties the setter must leave alone, as used for
        // customerList in createOrUpdateUsingJsonObject.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Validates the Realm before touching the row so a closed Realm or wrong-thread access fails
     * fast; returns null when the nullable column holds null. The cast matches the declared type
     * and the annotation silences the warning about it.
     */
    @SuppressWarnings("cast")
    public String realmGet$accountsStartData() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.accountsStartDataIndex);
    }

    /**
     * Template shared by the nullable string setters: during construction writes go straight to
     * the table, afterwards through the Row with a validity check first.
     */
    public void realmSet$accountsStartData(String value) {
        // Construction is still running when the entity's own constructor or initializers call
        // this setter before setConstructionFinished.
        if (proxyState.isUnderConstruction()) {
            // When the caller asked not to accept defaults, values assigned by the entity
            // constructor are dropped, so copy and other paths that fill fields afterwards are not
            // preceded by extra writes.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The Row is taken from proxyState because realm$injectObjectContext stored it there
            // before the superclass constructor invoked this setter.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // Writes through the Table with the final flag set to true, which the Table API
                // takes as marking the value as a default rather than an explicit assignment; the
                // Row path below passes no such flag.
                row.getTable().setNull(columnInfo.accountsStartDataIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.accountsStartDataIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Normal assignment on a constructed proxy: validity is checked first so a write to a
        // closed Realm or from another thread throws instead of reaching native code.
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable, so null is stored as a real null with setNull rather than as an
        // empty string.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.accountsStartDataIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.accountsStartDataIndex, value);
        }
    }

    /**
     * Reads the second nullable string column; like the other string getters it returns null
     * unchanged, and toString replaces that null with the text "null".
     */
    @SuppressWarnings("cast")
    public String realmGet$accountsEndData() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.accountsEndDataIndex);
    }

    /**
     * Same construction and null handling as realmSet$accountsStartData, against
     * accountsEndDataIndex; a null from JSON or from a copied object ends up here as setNull.
     */
    public void realmSet$accountsEndData(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.accountsEndDataIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.accountsEndDataIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.accountsEndDataIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.accountsEndDataIndex, value);
        }
    }

    /**
     * accountsSumMoney is declared required in the schema, so the stored double is never null and
     * the getter returns the raw value, 0.0 for a row created without one.
     */
    @SuppressWarnings("cast")
    public double realmGet$accountsSumMoney() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.accountsSumMoneyIndex);
    }

    /**
     * Double setters have no null branch: the parameter is primitive and the column is required,
     * so JSON null is rejected earlier by createOrUpdateUsingJsonObject and createUsingJsonStream.
     */
    public void realmSet$accountsSumMoney(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Same default-flag write as the string setters, using setDouble; NaN and infinities
            // are passed through unchanged.
            row.getTable().setDouble(columnInfo.accountsSumMoneyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.accountsSumMoneyIndex, value);
    }

    /**
     * localMoney is a required double column read directly; the getter performs no rounding, so a
     * value such as 0.1 + 0.2 comes back as 0.30000000000000004.
     */
    @SuppressWarnings("cast")
    public double realmGet$localMoney() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.localMoneyIndex);
    }

    /**
     * Follows the double setter pattern of realmSet$accountsSumMoney against localMoneyIndex.
     */
    public void realmSet$localMoney(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.localMoneyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.localMoneyIndex, value);
    }

    /**
     * Nullable string column read with a validity check; a managed object whose row was deleted
     * fails inside the Row call rather than returning stale data.
     */
    @SuppressWarnings("cast")
    public String realmGet$accountsDescription() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.accountsDescriptionIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing accountsDescriptionIndex.
     */
    public void realmSet$accountsDescription(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.accountsDescriptionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.accountsDescriptionIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.accountsDescriptionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.accountsDescriptionIndex, value);
        }
    }

    /**
     * Reads the accountsRemarks string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$accountsRemarks() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.accountsRemarksIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing accountsRemarksIndex.
     */
    public void realmSet$accountsRemarks(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.accountsRemarksIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.accountsRemarksIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.accountsRemarksIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.accountsRemarksIndex, value);
        }
    }

    /**
     * Returns the primary key; it is nullable in the schema, so at most one row can hold a null
     * key and lookups for it use findFirstNull.
     */
    @SuppressWarnings("cast")
    public String realmGet$accountsId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.accountsIdIndex);
    }

    /**
     * The primary key is written only by createObjectInternal or OsObject.createRowWithPrimaryKey
     * when the row is made; this setter never stores a value.
     */
    public void realmSet$accountsId(String value) {
        if (proxyState.isUnderConstruction()) {
            // The primary key is already set when the row is created
            return;
        }
        // The validity check runs before the throw so a closed or foreign-thread Realm reports
        // that problem instead of the key error. createDetachedCopy and createUsingJsonStream call
        // realmSet$accountsId on plain RealmAccount instances, not on this proxy, so they never
        // reach this throw.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'accountsId' cannot be changed after object was created.");
    }

    /**
     * Reads the userId string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.userIdIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing userIdIndex.
     */
    public void realmSet$userId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.userIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.userIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.userIdIndex, value);
        }
    }

    /**
     * Reads the reimburseId string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$reimburseId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.reimburseIdIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing reimburseIdIndex.
     */
    public void realmSet$reimburseId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.reimburseIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.reimburseIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.reimburseIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.reimburseIdIndex, value);
        }
    }

    /**
     * The column stores a 64-bit integer and the cast keeps only the low 32 bits, so a stored
     * 4294967297 (2^32 + 1) reads back as 1; values written through the int setter always fit.
     */
    @SuppressWarnings("cast")
    public int realmGet$accountsType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.accountsTypeIndex);
    }

    /**
     * Widens the int to long for storage, so every int round-trips exactly; the column is required
     * and has no null branch.
     */
    public void realmSet$accountsType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.accountsTypeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.accountsTypeIndex, value);
    }

    /**
     * accountsDate is a required 64-bit integer column returned without narrowing, so the full
     * long range round-trips.
     */
    @SuppressWarnings("cast")
    public long realmGet$accountsDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.accountsDateIndex);
    }

    /**
     * Same required-integer pattern as realmSet$accountsType, but with a long parameter, so no
     * widening happens.
     */
    public void realmSet$accountsDate(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.accountsDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.accountsDateIndex, value);
    }

    /**
     * Reads the required double column roadMoney directly.
     */
    @SuppressWarnings("cast")
    public double realmGet$roadMoney() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.roadMoneyIndex);
    }

    /**
     * Double setter pattern as in realmSet$accountsSumMoney, against roadMoneyIndex.
     */
    public void realmSet$roadMoney(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.roadMoneyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.roadMoneyIndex, value);
    }

    /**
     * Reads the roadContent string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$roadContent() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.roadContentIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing roadContentIndex.
     */
    public void realmSet$roadContent(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.roadContentIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.roadContentIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.roadContentIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.roadContentIndex, value);
        }
    }

    /**
     * Reads the required double column accountsMoney directly.
     */
    @SuppressWarnings("cast")
    public double realmGet$accountsMoney() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.accountsMoneyIndex);
    }

    /**
     * Double setter pattern as in realmSet$accountsSumMoney, against accountsMoneyIndex.
     */
    public void realmSet$accountsMoney(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.accountsMoneyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.accountsMoneyIndex, value);
    }

    /**
     * Reads the required double column accountsKilometres directly.
     */
    @SuppressWarnings("cast")
    public double realmGet$accountsKilometres() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.accountsKilometresIndex);
    }

    /**
     * Double setter pattern as in realmSet$accountsSumMoney, against accountsKilometresIndex.
     */
    public void realmSet$accountsKilometres(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.accountsKilometresIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.accountsKilometresIndex, value);
    }

    /**
     * Reads the currency string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$currency() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.currencyIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing currencyIndex.
     */
    public void realmSet$currency(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.currencyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.currencyIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.currencyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.currencyIndex, value);
        }
    }

    /**
     * Reads the auditInfo string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$auditInfo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.auditInfoIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing auditInfoIndex.
     */
    public void realmSet$auditInfo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.auditInfoIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.auditInfoIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.auditInfoIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.auditInfoIndex, value);
        }
    }

    /**
     * Reads the city string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$city() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cityIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing cityIndex.
     */
    public void realmSet$city(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cityIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.cityIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cityIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cityIndex, value);
        }
    }

    /**
     * The only boolean column; it is required, so a row created without a value reads as false.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$corpAccounts() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.corpAccountsIndex);
    }

    /**
     * Boolean variant of the required-column setter; JSON null for corpAccounts is rejected before
     * reaching here, and a missing key leaves the stored value unchanged.
     */
    public void realmSet$corpAccounts(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.corpAccountsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.corpAccountsIndex, value);
    }

    /**
     * Reads the packageId string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$packageId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.packageIdIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing packageIdIndex.
     */
    public void realmSet$packageId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.packageIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.packageIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.packageIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.packageIdIndex, value);
        }
    }

    /**
     * Despite the name, corpAccountsNum is stored as a nullable string, so JSON numbers for it go
     * through getString or nextString and arrive as text.
     */
    @SuppressWarnings("cast")
    public String realmGet$corpAccountsNum() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.corpAccountsNumIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing corpAccountsNumIndex.
     */
    public void realmSet$corpAccountsNum(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.corpAccountsNumIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.corpAccountsNumIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.corpAccountsNumIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.corpAccountsNumIndex, value);
        }
    }

    /**
     * Reads the oid string column, nullable in the schema and unrelated to the accountsId primary
     * key.
     */
    @SuppressWarnings("cast")
    public String realmGet$oid() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.oidIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing oidIndex.
     */
    public void realmSet$oid(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.oidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.oidIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.oidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.oidIndex, value);
        }
    }

    /**
     * Reads the subruleId string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$subruleId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.subruleIdIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing subruleIdIndex.
     */
    public void realmSet$subruleId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.subruleIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subruleIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.subruleIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.subruleIdIndex, value);
        }
    }

    /**
     * Reads the subruleInfo string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$subruleInfo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.subruleInfoIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing subruleInfoIndex.
     */
    public void realmSet$subruleInfo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.subruleInfoIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subruleInfoIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.subruleInfoIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.subruleInfoIndex, value);
        }
    }

    /**
     * Reads the companyId string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$companyId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.companyIdIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing companyIdIndex.
     */
    public void realmSet$companyId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.companyIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.companyIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.companyIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.companyIdIndex, value);
        }
    }

    /**
     * Reads the staffId string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$staffId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.staffIdIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing staffIdIndex.
     */
    public void realmSet$staffId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.staffIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.staffIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.staffIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.staffIdIndex, value);
        }
    }

    /**
     * Reads the required double column submitMoney directly.
     */
    @SuppressWarnings("cast")
    public double realmGet$submitMoney() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.submitMoneyIndex);
    }

    /**
     * Double setter pattern as in realmSet$accountsSumMoney, against submitMoneyIndex.
     */
    public void realmSet$submitMoney(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.submitMoneyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.submitMoneyIndex, value);
    }

    /**
     * Reads the financialDescription string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$financialDescription() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.financialDescriptionIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing financialDescriptionIndex.
     */
    public void realmSet$financialDescription(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.financialDescriptionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.financialDescriptionIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.financialDescriptionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.financialDescriptionIndex, value);
        }
    }

    /**
     * Reads the exceedReasonId string column, nullable in the schema.
     */
    @SuppressWarnings("cast")
    public String realmGet$exceedReasonId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.exceedReasonIdIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing exceedReasonIdIndex.
     */
    public void realmSet$exceedReasonId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.exceedReasonIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.exceedReasonIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.exceedReasonIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.exceedReasonIdIndex, value);
        }
    }

    /**
     * createdAt is stored as a nullable string, not a date or number, so the database does no
     * parsing or ordering by time on it.
     */
    @SuppressWarnings("cast")
    public String realmGet$createdAt() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.createdAtIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing createdAtIndex.
     */
    public void realmSet$createdAt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createdAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.createdAtIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createdAtIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.createdAtIndex, value);
        }
    }

    /**
     * updatedAt is likewise a nullable string column returned as stored.
     */
    @SuppressWarnings("cast")
    public String realmGet$updatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.updatedAtIndex);
    }

    /**
     * Same pattern as the other nullable string setters, writing updatedAtIndex.
     */
    public void realmSet$updatedAt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.updatedAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.updatedAtIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.updatedAtIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.updatedAtIndex, value);
        }
    }

    /**
     * Lazily created wrapper around the link-list column; once built, the same RealmList instance
     * is handed out on every later call for this proxy.
     */
    private RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListRealmList;
    /**
     * Unlike the scalar getters this returns a live list bound to the row, not a copy: adding or
     * removing through it changes the stored links directly.
     */
    public RealmList<com.obdevo.chailv.account.entity.RealmCustomer> realmGet$customerList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (customerListRealmList != null) {
            return customerListRealmList;
        } else {
            // The OsList is fetched only on the first call; after that, the cached wrapper is
            // returned without touching the row again.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.customerListIndex);
            customerListRealmList = new RealmList<com.obdevo.chailv.account.entity.RealmCustomer>(com.obdevo.chailv.account.entity.RealmCustomer.class, osList, proxyState.getRealm$realm());
            return customerListRealmList;
        }
    }

    /**
     * Replaces the whole link list. During construction it first turns an unmanaged input list
     * into managed objects; the write itself then always goes through the checked path below,
     * because the construction branch does not return after converting.
     */
    public void realmSet$customerList(RealmList<com.obdevo.chailv.account.entity.RealmCustomer> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Lets createOrUpdateUsingJsonObject keep construction from touching customerList when
            // the JSON will fill it afterwards.
            if (proxyState.getExcludeFields$realm().contains("customerList")) {
                return;
            }
            // A managed input list already holds managed objects; an unmanaged one is rebuilt so
            // each element refers to a row before it is linked.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.obdevo.chailv.account.entity.RealmCustomer> original = value;
                value = new RealmList<com.obdevo.chailv.account.entity.RealmCustomer>();
                for (com.obdevo.chailv.account.entity.RealmCustomer item : original) {
                    // Null entries and already-managed items are kept as they are; only unmanaged
                    // customers are inserted through copyToRealm, so the same unmanaged customer
                    // appearing twice is copied twice.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached both after construction and at the end of the construction branch, so the list
        // write is never skipped once the early returns above are passed.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.customerListIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are
        // the same.
        if (value != null && value.size() == osList.size()) {
            // Example: stored list [a, b, c] and value [c, a, b] of equal size: positions 0..2 are
            // overwritten to c, a, b in place, which stays correct even when value is this same
            // live list.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.obdevo.chailv.account.entity.RealmCustomer linkedObject = value.get(i);
                // Each element must be a valid managed object of this Realm; the cast below relies
                // on that to read its row index.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Sizes differ or value is null: the stored list is emptied first, so value null
            // leaves an empty list, and value [x, y] against a stored [a] becomes exactly [x, y].
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.obdevo.chailv.account.entity.RealmCustomer linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Declares the table this proxy expects: 32 persisted properties and 0 computed ones. The
     * three booleans of addPersistedProperty are primary key, indexed and required.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmAccount", 32, 0);
        // required is false for every String property, so those columns accept null.
        builder.addPersistedProperty("accountsStartData", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("accountsEndData", RealmFieldType.STRING, false, false, false);
        // Primitive-backed properties are marked required (last argument true), matching setters
        // that have no null branch.
        builder.addPersistedProperty("accountsSumMoney", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("localMoney", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("accountsDescription", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("accountsRemarks", RealmFieldType.STRING, false, false, false);
        // accountsId is the primary key and indexed, but not required, so one row may carry a null
        // key.
        builder.addPersistedProperty("accountsId", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("userId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("reimburseId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("accountsType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("accountsDate", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("roadMoney", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("roadContent", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("accountsMoney", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("accountsKilometres", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("currency", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("auditInfo", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("city", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("corpAccounts", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("packageId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("corpAccountsNum", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("oid", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subruleId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subruleInfo", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("companyId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("staffId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("submitMoney", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("financialDescription", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("exceedReasonId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("createdAt", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("updatedAt", RealmFieldType.STRING, false, false, false);
        // Link list pointing at the RealmCustomer table; that table must also be part of the
        // schema for this definition to resolve.
        builder.addPersistedLinkProperty("customerList", RealmFieldType.LIST, "RealmCustomer");
        return builder.build();
    }

    /**
     * Returns the shared schema built during class initialization; nothing here rebuilds it.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Produces a fresh column-index table for the given schema; each call resolves names again
     * through the ColumnInfo constructor.
     */
    public static RealmAccountColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RealmAccountColumnInfo(schemaInfo);
    }

    /**
     * Table name, identical to the string used in the schema builder and the column info lookup.
     */
    public static String getSimpleClassName() {
        return "RealmAccount";
    }

    /**
     * Returns the unmodifiable list built in the static block; attempts to modify it throw
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or, with update true, overwrites a managed RealmAccount from a JSONObject. Keys
     * missing from the JSON leave the column at its default or existing value, explicit nulls
     * clear nullable columns, and explicit nulls on required columns throw
     * IllegalArgumentException.
     */
    @SuppressWarnings("cast")
    public static com.obdevo.chailv.account.entity.RealmAccount createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects list properties the JSON will supply, so construction through
        // createObjectInternal does not set them first.
        final List<String> excludeFields = new ArrayList<String>(1);
        com.obdevo.chailv.account.entity.RealmAccount obj = null;
        // With update, an existing row with the same key is reused instead of creating a new one.
        if (update) {
            Table table = realm.getTable(com.obdevo.chailv.account.entity.RealmAccount.class);
            RealmAccountColumnInfo columnInfo = (RealmAccountColumnInfo) realm.getSchema().getColumnInfo(com.obdevo.chailv.account.entity.RealmAccount.class);
            long pkColumnIndex = columnInfo.accountsIdIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is true both for an explicit null and for a missing key, so in
            // update mode a JSON without accountsId searches for the row with a null key.
            if (json.isNull("accountsId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("accountsId"));
            }
            // NO_MATCH means no row has this key, leaving obj null so the creation branch below
            // runs.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context must be set before new so the proxy's superclass constructor can
                    // bind the existing row; false disables default values so the entity
                    // constructor cannot overwrite stored data.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.obdevo.chailv.account.entity.RealmAccount.class), false, Collections.<String> emptyList());
                    obj = new io.realm.RealmAccountRealmProxy();
                } finally {
                    // Cleared in finally so a failing constructor does not leave the thread's
                    // context pointing at this row for the next proxy built on the thread.
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Excluding customerList keeps construction from writing the entity's default list,
            // since the JSON value replaces it below.
            if (json.has("customerList")) {
                excludeFields.add("customerList");
            }
            // The key must be present, either as a value or explicit null, for a new row, because
            // createObjectInternal sets it at creation and the key setter cannot change it later.
            if (json.has("accountsId")) {
                if (json.isNull("accountsId")) {
                    // true accepts default values, so fields the JSON omits take whatever the
                    // entity constructor assigns.
                    obj = (io.realm.RealmAccountRealmProxy) realm.createObjectInternal(com.obdevo.chailv.account.entity.RealmAccount.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.RealmAccountRealmProxy) realm.createObjectInternal(com.obdevo.chailv.account.entity.RealmAccount.class, json.getString("accountsId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'accountsId'.");
            }
        }

        // Writes go through the interface so the same code works for a reused proxy and a newly
        // created one.
        final RealmAccountRealmProxyInterface objProxy = (RealmAccountRealmProxyInterface) obj;
        if (json.has("accountsStartData")) {
            if (json.isNull("accountsStartData")) {
                objProxy.realmSet$accountsStartData(null);
            } else {
                objProxy.realmSet$accountsStartData((String) json.getString("accountsStartData"));
            }
        }
        if (json.has("accountsEndData")) {
            if (json.isNull("accountsEndData")) {
                objProxy.realmSet$accountsEndData(null);
            } else {
                objProxy.realmSet$accountsEndData((String) json.getString("accountsEndData"));
            }
        }
        // Required numeric fields throw on an explicit null; getDouble also accepts numeric
        // strings and fails with JSONException for values it cannot convert.
        if (json.has("accountsSumMoney")) {
            if (json.isNull("accountsSumMoney")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accountsSumMoney' to null.");
            } else {
                objProxy.realmSet$accountsSumMoney((double) json.getDouble("accountsSumMoney"));
            }
        }
        if (json.has("localMoney")) {
            if (json.isNull("localMoney")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'localMoney' to null.");
            } else {
                objProxy.realmSet$localMoney((double) json.getDouble("localMoney"));
            }
        }
        if (json.has("accountsDescription")) {
            if (json.isNull("accountsDescription")) {
                objProxy.realmSet$accountsDescription(null);
            } else {
                objProxy.realmSet$accountsDescription((String) json.getString("accountsDescription"));
            }
        }
        if (json.has("accountsRemarks")) {
            if (json.isNull("accountsRemarks")) {
                objProxy.realmSet$accountsRemarks(null);
            } else {
                objProxy.realmSet$accountsRemarks((String) json.getString("accountsRemarks"));
            }
        }
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                objProxy.realmSet$userId(null);
            } else {
                objProxy.realmSet$userId((String) json.getString("userId"));
            }
        }
        if (json.has("reimburseId")) {
            if (json.isNull("reimburseId")) {
                objProxy.realmSet$reimburseId(null);
            } else {
                objProxy.realmSet$reimburseId((String) json.getString("reimburseId"));
            }
        }
        // getInt narrows large JSON numbers, so a value above Integer.MAX_VALUE does not come back
        // as sent.
        if (json.has("accountsType")) {
            if (json.isNull("accountsType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accountsType' to null.");
            } else {
                objProxy.realmSet$accountsType((int) json.getInt("accountsType"));
            }
        }
        // getLong reads the full 64-bit value for the required accountsDate column.
        if (json.has("accountsDate")) {
            if (json.isNull("accountsDate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accountsDate' to null.");
            } else {
                objProxy.realmSet$accountsDate((long) json.getLong("accountsDate"));
            }
        }
        if (json.has("roadMoney")) {
            if (json.isNull("roadMoney")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'roadMoney' to null.");
            } else {
                objProxy.realmSet$roadMoney((double) json.getDouble("roadMoney"));
            }
        }
        if (json.has("roadContent")) {
            if (json.isNull("roadContent")) {
                objProxy.realmSet$roadContent(null);
            } else {
                objProxy.realmSet$roadContent((String) json.getString("roadContent"));
            }
        }
        if (json.has("accountsMoney")) {
            if (json.isNull("accountsMoney")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accountsMoney' to null.");
            } else {
                objProxy.realmSet$accountsMoney((double) json.getDouble("accountsMoney"));
            }
        }
        if (json.has("accountsKilometres")) {
            if (json.isNull("accountsKilometres")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accountsKilometres' to null.");
            } else {
                objProxy.realmSet$accountsKilometres((double) json.getDouble("accountsKilometres"));
            }
        }
        if (json.has("currency")) {
            if (json.isNull("currency")) {
                objProxy.realmSet$currency(null);
            } else {
                objProxy.realmSet$currency((String) json.getString("currency"));
            }
        }
        if (json.has("auditInfo")) {
            if (json.isNull("auditInfo")) {
                objProxy.realmSet$auditInfo(null);
            } else {
                objProxy.realmSet$auditInfo((String) json.getString("auditInfo"));
            }
        }
        if (json.has("city")) {
            if (json.isNull("city")) {
                objProxy.realmSet$city(null);
            } else {
                objProxy.realmSet$city((String) json.getString("city"));
            }
        }
        // getBoolean accepts a JSON boolean or the strings "true" and "false", in any case;
        // anything else throws JSONException.
        if (json.has("corpAccounts")) {
            if (json.isNull("corpAccounts")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'corpAccounts' to null.");
            } else {
                objProxy.realmSet$corpAccounts((boolean) json.getBoolean("corpAccounts"));
            }
        }
        if (json.has("packageId")) {
            if (json.isNull("packageId")) {
                objProxy.realmSet$packageId(null);
            } else {
                objProxy.realmSet$packageId((String) json.getString("packageId"));
            }
        }
        if (json.has("corpAccountsNum")) {
            if (json.isNull("corpAccountsNum")) {
                objProxy.realmSet$corpAccountsNum(null);
            } else {
                objProxy.realmSet$corpAccountsNum((String) json.getString("corpAccountsNum"));
            }
        }
        if (json.has("oid")) {
            if (json.isNull("oid")) {
                objProxy.realmSet$oid(null);
            } else {
                objProxy.realmSet$oid((String) json.getString("oid"));
            }
        }
        if (json.has("subruleId")) {
            if (json.isNull("subruleId")) {
                objProxy.realmSet$subruleId(null);
            } else {
                objProxy.realmSet$subruleId((String) json.getString("subruleId"));
            }
        }
        if (json.has("subruleInfo")) {
            if (json.isNull("subruleInfo")) {
                objProxy.realmSet$subruleInfo(null);
            } else {
                objProxy.realmSet$subruleInfo((String) json.getString("subruleInfo"));
            }
        }
        if (json.has("companyId")) {
            if (json.isNull("companyId")) {
                objProxy.realmSet$companyId(null);
            } else {
                objProxy.realmSet$companyId((String) json.getString("companyId"));
            }
        }
        if (json.has("staffId")) {
            if (json.isNull("staffId")) {
                objProxy.realmSet$staffId(null);
            } else {
                objProxy.realmSet$staffId((String) json.getString("staffId"));
            }
        }
        if (json.has("submitMoney")) {
            if (json.isNull("submitMoney")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'submitMoney' to null.");
            } else {
                objProxy.realmSet$submitMoney((double) json.getDouble("submitMoney"));
            }
        }
        if (json.has("financialDescription")) {
            if (json.isNull("financialDescription")) {
                objProxy.realmSet$financialDescription(null);
            } else {
                objProxy.realmSet$financialDescription((String) json.getString("financialDescription"));
            }
        }
        if (json.has("exceedReasonId")) {
            if (json.isNull("exceedReasonId")) {
                objProxy.realmSet$exceedReasonId(null);
            } else {
                objProxy.realmSet$exceedReasonId((String) json.getString("exceedReasonId"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                objProxy.realmSet$createdAt(null);
            } else {
                objProxy.realmSet$createdAt((String) json.getString("createdAt"));
            }
        }
        if (json.has("updatedAt")) {
            if (json.isNull("updatedAt")) {
                objProxy.realmSet$updatedAt(null);
            } else {
                objProxy.realmSet$updatedAt((String) json.getString("updatedAt"));
            }
        }
        // A missing customerList key leaves the stored list untouched; null clears it; an array
        // replaces its content.
        if (json.has("customerList")) {
            if (json.isNull("customerList")) {
                objProxy.realmSet$customerList(null);
            } else {
                // Clearing before adding means an empty array yields an empty list and repeated
                // imports do not accumulate links.
                objProxy.realmGet$customerList().clear();
                JSONArray array = json.getJSONArray("customerList");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is created or updated with the same update flag, so with update
                    // true a customer matching an existing key is overwritten rather than
                    // duplicated.
                    com.obdevo.chailv.account.entity.RealmCustomer item = io.realm.RealmCustomerRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$customerList().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Parses one JSON object from a stream into an unmanaged RealmAccount and copies it into the
     * Realm at the end. JsonReader exists from Android API level 11, hence the annotation.
     */
    @TargetApi(11)
    public static com.obdevo.chailv.account.entity.RealmAccount createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Tracks whether accountsId appeared at all, since a key with an explicit null value still
        // counts as present.
        boolean jsonHasPrimaryKey = false;
        // A plain entity rather than a proxy, so every setter below writes Java fields and nothing
        // touches the database until copyToRealm.
        final com.obdevo.chailv.account.entity.RealmAccount obj = new com.obdevo.chailv.account.entity.RealmAccount();
        final RealmAccountRealmProxyInterface objProxy = (RealmAccountRealmProxyInterface) obj;
        reader.beginObject();
        // Properties are applied in stream order; a name repeated in the JSON is applied again, so
        // the last occurrence wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("accountsStartData")) {
                // A NULL token must be consumed with skipValue before continuing or throwing,
                // otherwise the reader would stay positioned on the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$accountsStartData(null);
                } else {
                    objProxy.realmSet$accountsStartData((String) reader.nextString());
                }
            } else if (name.equals("accountsEndData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$accountsEndData(null);
                } else {
                    objProxy.realmSet$accountsEndData((String) reader.nextString());
                }
            } else if (name.equals("accountsSumMoney")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before the throw so the reader is left past the
                    // value when the exception is raised.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accountsSumMoney' to null.");
                } else {
                    objProxy.realmSet$accountsSumMoney((double) reader.nextDouble());
                }
            } else if (name.equals("localMoney")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'localMoney' to null.");
                } else {
                    objProxy.realmSet$localMoney((double) reader.nextDouble());
                }
            } else if (name.equals("accountsDescription")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$accountsDescription(null);
                } else {
                    objProxy.realmSet$accountsDescription((String) reader.nextString());
                }
            } else if (name.equals("accountsRemarks")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$accountsRemarks(null);
                } else {
                    objProxy.realmSet$accountsRemarks((String) reader.nextString());
                }
            } else if (name.equals("accountsId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // Calls the plain entity's setter, not the throwing primary-key setter of this
                    // proxy class.
                    objProxy.realmSet$accountsId(null);
                } else {
                    objProxy.realmSet$accountsId((String) reader.nextString());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("userId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$userId(null);
                } else {
                    objProxy.realmSet$userId((String) reader.nextString());
                }
            } else if (name.equals("reimburseId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$reimburseId(null);
                } else {
                    objProxy.realmSet$reimburseId((String) reader.nextString());
                }
            } else if (name.equals("accountsType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accountsType' to null.");
                } else {
                    // nextInt throws NumberFormatException when the token is not an exact int, for
                    // example 1.5 or 3000000000.
                    objProxy.realmSet$accountsType((int) reader.nextInt());
                }
            } else if (name.equals("accountsDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accountsDate' to null.");
                } else {
                    // nextLong reads the whole 64-bit value for accountsDate.
                    objProxy.realmSet$accountsDate((long) reader.nextLong());
                }
            } else if (name.equals("roadMoney")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'roadMoney' to null.");
                } else {
                    objProxy.realmSet$roadMoney((double) reader.nextDouble());
                }
            } else if (name.equals("roadContent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$roadContent(null);
                } else {
                    objProxy.realmSet$roadContent((String) reader.nextString());
                }
            } else if (name.equals("accountsMoney")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accountsMoney' to null.");
                } else {
                    objProxy.realmSet$accountsMoney((double) reader.nextDouble());
                }
            } else if (name.equals("accountsKilometres")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accountsKilometres' to null.");
                } else {
                    objProxy.realmSet$accountsKilometres((double) reader.nextDouble());
                }
            } else if (name.equals("currency")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$currency(null);
                } else {
                    objProxy.realmSet$currency((String) reader.nextString());
                }
            } else if (name.equals("auditInfo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$auditInfo(null);
                } else {
                    objProxy.realmSet$auditInfo((String) reader.nextString());
                }
            } else if (name.equals("city")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$city(null);
                } else {
                    objProxy.realmSet$city((String) reader.nextString());
                }
            } else if (name.equals("corpAccounts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'corpAccounts' to null.");
                } else {
                    // nextBoolean requires a JSON boolean token; a quoted "true" fails here,
                    // unlike the JSONObject path above.
                    objProxy.realmSet$corpAccounts((boolean) reader.nextBoolean());
                }
            } else if (name.equals("packageId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$packageId(null);
                } else {
                    objProxy.realmSet$packageId((String) reader.nextString());
                }
            } else if (name.equals("corpAccountsNum")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$corpAccountsNum(null);
                } else {
                    objProxy.realmSet$corpAccountsNum((String) reader.nextString());
                }
            } else if (name.equals("oid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$oid(null);
                } else {
                    objProxy.realmSet$oid((String) reader.nextString());
                }
            } else if (name.equals("subruleId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$subruleId(null);
                } else {
                    objProxy.realmSet$subruleId((String) reader.nextString());
                }
            } else if (name.equals("subruleInfo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$subruleInfo(null);
                } else {
                    objProxy.realmSet$subruleInfo((String) reader.nextString());
                }
            } else if (name.equals("companyId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$companyId(null);
                } else {
                    objProxy.realmSet$companyId((String) reader.nextString());
                }
            } else if (name.equals("staffId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$staffId(null);
                } else {
                    objProxy.realmSet$staffId((String) reader.nextString());
                }
            } else if (name.equals("submitMoney")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'submitMoney' to null.");
                } else {
                    objProxy.realmSet$submitMoney((double) reader.nextDouble());
                }
            } else if (name.equals("financialDescription")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$financialDescription(null);
                } else {
                    objProxy.realmSet$financialDescription((String) reader.nextString());
                }
            } else if (name.equals("exceedReasonId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$exceedReasonId(null);
                } else {
                    objProxy.realmSet$exceedReasonId((String) reader.nextString());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$createdAt(null);
                } else {
                    objProxy.realmSet$createdAt((String) reader.nextString());
                }
            } else if (name.equals("updatedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$updatedAt(null);
                } else {
                    objProxy.realmSet$updatedAt((String) reader.nextString());
                }
            } else if (name.equals("customerList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$customerList(null);
                } else {
                    // A fresh list is attached first, then customers are appended as each element
                    // of the array is parsed.
                    objProxy.realmSet$customerList(new RealmList<com.obdevo.chailv.account.entity.RealmCustomer>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each customer is parsed from the same reader, which advances past that
                        // element before the next hasNext check.
                        com.obdevo.chailv.account.entity.RealmCustomer item = io.realm.RealmCustomerRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$customerList().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown properties are skipped so extra keys in the JSON do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is read, so the stream is fully consumed before this
        // error is raised.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'accountsId'.");
        }
        // copyToRealm copies the object and the customers gathered above into managed rows and
        // returns the managed result.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed RealmAccount for the given object: the object itself if it already belongs
     * to this Realm, an earlier copy from the cache, an existing row overwritten via update, or a
     * new row via copy.
     */
    public static com.obdevo.chailv.account.entity.RealmAccount copyOrUpdate(Realm realm, com.obdevo.chailv.account.entity.RealmAccount object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies bound to a Realm take this branch; unmanaged entities and unbound proxies
        // go straight to the copy logic.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Managed objects are confined to their thread, so crossing threads is refused before
            // anything is copied.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file path means the same Realm, so there is nothing to copy and the managed
            // object is returned as it is.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterpart during one copy operation; a
        // hit means this account was already handled through another reference.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.obdevo.chailv.account.entity.RealmAccount) cachedRealmObject;
        } else {
            com.obdevo.chailv.account.entity.RealmAccount realmObject = null;
            // canUpdate starts as the caller's request and is lowered to false when no row with
            // the key exists.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.obdevo.chailv.account.entity.RealmAccount.class);
                RealmAccountColumnInfo columnInfo = (RealmAccountColumnInfo) realm.getSchema().getColumnInfo(com.obdevo.chailv.account.entity.RealmAccount.class);
                long pkColumnIndex = columnInfo.accountsIdIndex;
                String value = ((RealmAccountRealmProxyInterface) object).realmGet$accountsId();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    // A null key can only match the single row stored with a null primary key.
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Binds the new proxy to the existing row with defaults disabled, so
                        // construction does not overwrite stored values before update copies the
                        // real ones.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.obdevo.chailv.account.entity.RealmAccount.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.RealmAccountRealmProxy();
                        // Cached before update runs, so a customer that links back to this account
                        // finds it in the cache instead of copying it again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // Cleared in finally so a failed construction does not leave the thread's
                        // context set.
                        objectContext.clear();
                    }
                }
            }
            // update overwrites the reused row; copy creates a new row and still receives the
            // update flag so nested customers follow the same policy.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row for newObject and copies its fields into it; the cache check lets a second
     * reference to the same source reuse the first copy.
     */
    public static com.obdevo.chailv.account.entity.RealmAccount copy(Realm realm, com.obdevo.chailv.account.entity.RealmAccount newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.obdevo.chailv.account.entity.RealmAccount) cachedRealmObject;
        } else {
            // The key is passed at creation because the proxy's key setter refuses later changes;
            // false disables defaults so the entity constructor cannot write into the new row.
            com.obdevo.chailv.account.entity.RealmAccount realmObject = realm.createObjectInternal(com.obdevo.chailv.account.entity.RealmAccount.class, ((RealmAccountRealmProxyInterface) newObject).realmGet$accountsId(), false, Collections.<String>emptyList());
            // Cached before fields are copied so cycles through customerList resolve to this
            // object rather than recursing without end.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RealmAccountRealmProxyInterface realmObjectSource = (RealmAccountRealmProxyInterface) newObject;
            RealmAccountRealmProxyInterface realmObjectCopy = (RealmAccountRealmProxyInterface) realmObject;

            // accountsId is absent from the following list because it was already stored by
            // createObjectInternal.
            realmObjectCopy.realmSet$accountsStartData(realmObjectSource.realmGet$accountsStartData());
            realmObjectCopy.realmSet$accountsEndData(realmObjectSource.realmGet$accountsEndData());
            realmObjectCopy.realmSet$accountsSumMoney(realmObjectSource.realmGet$accountsSumMoney());
            realmObjectCopy.realmSet$localMoney(realmObjectSource.realmGet$localMoney());
            realmObjectCopy.realmSet$accountsDescription(realmObjectSource.realmGet$accountsDescription());
            realmObjectCopy.realmSet$accountsRemarks(realmObjectSource.realmGet$accountsRemarks());
            realmObjectCopy.realmSet$userId(realmObjectSource.realmGet$userId());
            realmObjectCopy.realmSet$reimburseId(realmObjectSource.realmGet$reimburseId());
            realmObjectCopy.realmSet$accountsType(realmObjectSource.realmGet$accountsType());
            realmObjectCopy.realmSet$accountsDate(realmObjectSource.realmGet$accountsDate());
            realmObjectCopy.realmSet$roadMoney(realmObjectSource.realmGet$roadMoney());
            realmObjectCopy.realmSet$roadContent(realmObjectSource.realmGet$roadContent());
            realmObjectCopy.realmSet$accountsMoney(realmObjectSource.realmGet$accountsMoney());
            realmObjectCopy.realmSet$accountsKilometres(realmObjectSource.realmGet$accountsKilometres());
            realmObjectCopy.realmSet$currency(realmObjectSource.realmGet$currency());
            realmObjectCopy.realmSet$auditInfo(realmObjectSource.realmGet$auditInfo());
            realmObjectCopy.realmSet$city(realmObjectSource.realmGet$city());
            realmObjectCopy.realmSet$corpAccounts(realmObjectSource.realmGet$corpAccounts());
            realmObjectCopy.realmSet$packageId(realmObjectSource.realmGet$packageId());
            realmObjectCopy.realmSet$corpAccountsNum(realmObjectSource.realmGet$corpAccountsNum());
            realmObjectCopy.realmSet$oid(realmObjectSource.realmGet$oid());
            realmObjectCopy.realmSet$subruleId(realmObjectSource.realmGet$subruleId());
            realmObjectCopy.realmSet$subruleInfo(realmObjectSource.realmGet$subruleInfo());
            realmObjectCopy.realmSet$companyId(realmObjectSource.realmGet$companyId());
            realmObjectCopy.realmSet$staffId(realmObjectSource.realmGet$staffId());
            realmObjectCopy.realmSet$submitMoney(realmObjectSource.realmGet$submitMoney());
            realmObjectCopy.realmSet$financialDescription(realmObjectSource.realmGet$financialDescription());
            realmObjectCopy.realmSet$exceedReasonId(realmObjectSource.realmGet$exceedReasonId());
            realmObjectCopy.realmSet$createdAt(realmObjectSource.realmGet$createdAt());
            realmObjectCopy.realmSet$updatedAt(realmObjectSource.realmGet$updatedAt());

            RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListList = realmObjectSource.realmGet$customerList();
            // A null source list leaves the new row's list untouched.
            if (customerListList != null) {
                RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListRealmList = realmObjectCopy.realmGet$customerList();
                // Clearing guards against anything placed in the list during construction, so the
                // result matches the source order exactly.
                customerListRealmList.clear();
                for (int i = 0; i < customerListList.size(); i++) {
                    com.obdevo.chailv.account.entity.RealmCustomer customerListItem = customerListList.get(i);
                    com.obdevo.chailv.account.entity.RealmCustomer cachecustomerList = (com.obdevo.chailv.account.entity.RealmCustomer) cache.get(customerListItem);
                    // A customer already copied in this operation is linked again rather than
                    // copied a second time.
                    if (cachecustomerList != null) {
                        customerListRealmList.add(cachecustomerList);
                    } else {
                        // Otherwise the customer is copied or updated with the caller's update
                        // flag and linked in source order.
                        customerListRealmList.add(io.realm.RealmCustomerRealmProxy.copyOrUpdate(realm, customerListItem, update, cache));
                    }
                }
            }

            return realmObject;
        }
    }

    /**
     * Writes the object straight into the table through native pointers without creating proxies
     * and returns the row index. It never overwrites: an existing row with the same key raises the
     * duplicate-key exception.
     */
    public static long insert(Realm realm, com.obdevo.chailv.account.entity.RealmAccount object, Map<RealmModel,Long> cache) {
        // An object already managed by this Realm is not written again; its existing row index is
        // returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.obdevo.chailv.account.entity.RealmAccount.class);
        // The native pointer is reused for every write below, avoiding a Table lookup per column.
        long tableNativePtr = table.getNativePtr();
        RealmAccountColumnInfo columnInfo = (RealmAccountColumnInfo) realm.getSchema().getColumnInfo(com.obdevo.chailv.account.entity.RealmAccount.class);
        long pkColumnIndex = columnInfo.accountsIdIndex;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((RealmAccountRealmProxyInterface) object).realmGet$accountsId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // A missing key creates the row with the key already set, so no separate key write is
            // needed.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // The throw stops the insert before any fields are written, so the existing row stays
            // as it was.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before the links are written so a customer that points back at this account
        // resolves to this row.
        cache.put(object, rowIndex);
        String realmGet$accountsStartData = ((RealmAccountRealmProxyInterface) object).realmGet$accountsStartData();
        // Null strings are skipped rather than written, leaving the freshly created row's initial
        // value in place.
        if (realmGet$accountsStartData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountsStartDataIndex, rowIndex, realmGet$accountsStartData, false);
        }
        String realmGet$accountsEndData = ((RealmAccountRealmProxyInterface) object).realmGet$accountsEndData();
        if (realmGet$accountsEndData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountsEndDataIndex, rowIndex, realmGet$accountsEndData, false);
        }
        // Required primitive columns are always written; false marks these as explicit values, not
        // defaults.
        Table.nativeSetDouble(tableNativePtr, columnInfo.accountsSumMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsSumMoney(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.localMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$localMoney(), false);
        String realmGet$accountsDescription = ((RealmAccountRealmProxyInterface) object).realmGet$accountsDescription();
        if (realmGet$accountsDescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountsDescriptionIndex, rowIndex, realmGet$accountsDescription, false);
        }
        String realmGet$accountsRemarks = ((RealmAccountRealmProxyInterface) object).realmGet$accountsRemarks();
        if (realmGet$accountsRemarks != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountsRemarksIndex, rowIndex, realmGet$accountsRemarks, false);
        }
        String realmGet$userId = ((RealmAccountRealmProxyInterface) object).realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
        }
        String realmGet$reimburseId = ((RealmAccountRealmProxyInterface) object).realmGet$reimburseId();
        if (realmGet$reimburseId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.reimburseIdIndex, rowIndex, realmGet$reimburseId, false);
        }
        // The int is widened to long for the integer column, so every value round-trips exactly.
        Table.nativeSetLong(tableNativePtr, columnInfo.accountsTypeIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.accountsDateIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsDate(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.roadMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$roadMoney(), false);
        String realmGet$roadContent = ((RealmAccountRealmProxyInterface) object).realmGet$roadContent();
        if (realmGet$roadContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.roadContentIndex, rowIndex, realmGet$roadContent, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.accountsMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsMoney(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.accountsKilometresIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsKilometres(), false);
        String realmGet$currency = ((RealmAccountRealmProxyInterface) object).realmGet$currency();
        if (realmGet$currency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currencyIndex, rowIndex, realmGet$currency, false);
        }
        String realmGet$auditInfo = ((RealmAccountRealmProxyInterface) object).realmGet$auditInfo();
        if (realmGet$auditInfo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.auditInfoIndex, rowIndex, realmGet$auditInfo, false);
        }
        String realmGet$city = ((RealmAccountRealmProxyInterface) object).realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.corpAccountsIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$corpAccounts(), false);
        String realmGet$packageId = ((RealmAccountRealmProxyInterface) object).realmGet$packageId();
        if (realmGet$packageId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.packageIdIndex, rowIndex, realmGet$packageId, false);
        }
        String realmGet$corpAccountsNum = ((RealmAccountRealmProxyInterface) object).realmGet$corpAccountsNum();
        if (realmGet$corpAccountsNum != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.corpAccountsNumIndex, rowIndex, realmGet$corpAccountsNum, false);
        }
        String realmGet$oid = ((RealmAccountRealmProxyInterface) object).realmGet$oid();
        if (realmGet$oid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.oidIndex, rowIndex, realmGet$oid, false);
        }
        String realmGet$subruleId = ((RealmAccountRealmProxyInterface) object).realmGet$subruleId();
        if (realmGet$subruleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subruleIdIndex, rowIndex, realmGet$subruleId, false);
        }
        String realmGet$subruleInfo = ((RealmAccountRealmProxyInterface) object).realmGet$subruleInfo();
        if (realmGet$subruleInfo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subruleInfoIndex, rowIndex, realmGet$subruleInfo, false);
        }
        String realmGet$companyId = ((RealmAccountRealmProxyInterface) object).realmGet$companyId();
        if (realmGet$companyId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyIdIndex, rowIndex, realmGet$companyId, false);
        }
        String realmGet$staffId = ((RealmAccountRealmProxyInterface) object).realmGet$staffId();
        if (realmGet$staffId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.staffIdIndex, rowIndex, realmGet$staffId, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.submitMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$submitMoney(), false);
        String realmGet$financialDescription = ((RealmAccountRealmProxyInterface) object).realmGet$financialDescription();
        if (realmGet$financialDescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.financialDescriptionIndex, rowIndex, realmGet$financialDescription, false);
        }
        String realmGet$exceedReasonId = ((RealmAccountRealmProxyInterface) object).realmGet$exceedReasonId();
        if (realmGet$exceedReasonId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exceedReasonIdIndex, rowIndex, realmGet$exceedReasonId, false);
        }
        String realmGet$createdAt = ((RealmAccountRealmProxyInterface) object).realmGet$createdAt();
        if (realmGet$createdAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt, false);
        }
        String realmGet$updatedAt = ((RealmAccountRealmProxyInterface) object).realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt, false);
        }

        RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListList = ((RealmAccountRealmProxyInterface) object).realmGet$customerList();
        // A null customer list writes no links at all.
        if (customerListList != null) {
            // The new row's list starts empty, so items are only appended, with no clearing or
            // in-place setting.
            OsList customerListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.customerListIndex);
            for (com.obdevo.chailv.account.entity.RealmCustomer customerListItem : customerListList) {
                // A customer already written in this operation is linked by its cached row index;
                // others are inserted recursively, which throws if a customer with the same key
                // already exists.
                Long cacheItemIndexcustomerList = cache.get(customerListItem);
                if (cacheItemIndexcustomerList == null) {
                    cacheItemIndexcustomerList = io.realm.RealmCustomerRealmProxy.insert(realm, customerListItem, cache);
                }
                customerListOsList.addRow(cacheItemIndexcustomerList);
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insert: the table, pointer and column info are resolved once, then each object
     * is handled as in the single-object insert, including the duplicate-key exception.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.obdevo.chailv.account.entity.RealmAccount.class);
        long tableNativePtr = table.getNativePtr();
        RealmAccountColumnInfo columnInfo = (RealmAccountColumnInfo) realm.getSchema().getColumnInfo(com.obdevo.chailv.account.entity.RealmAccount.class);
        long pkColumnIndex = columnInfo.accountsIdIndex;
        com.obdevo.chailv.account.entity.RealmAccount object = null;
        while (objects.hasNext()) {
            object = (com.obdevo.chailv.account.entity.RealmAccount) objects.next();
            // Objects already in the cache were written earlier in this batch or through a link,
            // so they are skipped; the same object appearing twice in the iterator is stored once.
            if(!cache.containsKey(object)) {
                // Objects already managed by this Realm only record their row index, so customers
                // linking to them can still resolve it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((RealmAccountRealmProxyInterface) object).realmGet$accountsId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // Row created with its key already set; the fields below are then filled in.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // Duplicate keys abort the whole batch at this object, after the earlier
                    // objects were already written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cache entry written before the customer links so back-references resolve to this
                // row.
                cache.put(object, rowIndex);
                String realmGet$accountsStartData = ((RealmAccountRealmProxyInterface) object).realmGet$accountsStartData();
                if (realmGet$accountsStartData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountsStartDataIndex, rowIndex, realmGet$accountsStartData, false);
                }
                String realmGet$accountsEndData = ((RealmAccountRealmProxyInterface) object).realmGet$accountsEndData();
                if (realmGet$accountsEndData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountsEndDataIndex, rowIndex, realmGet$accountsEndData, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.accountsSumMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsSumMoney(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.localMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$localMoney(), false);
                String realmGet$accountsDescription = ((RealmAccountRealmProxyInterface) object).realmGet$accountsDescription();
                if (realmGet$accountsDescription != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountsDescriptionIndex, rowIndex, realmGet$accountsDescription, false);
                }
                String realmGet$accountsRemarks = ((RealmAccountRealmProxyInterface) object).realmGet$accountsRemarks();
                if (realmGet$accountsRemarks != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountsRemarksIndex, rowIndex, realmGet$accountsRemarks, false);
                }
                String realmGet$userId = ((RealmAccountRealmProxyInterface) object).realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                }
                String realmGet$reimburseId = ((RealmAccountRealmProxyInterface) object).realmGet$reimburseId();
                if (realmGet$reimburseId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.reimburseIdIndex, rowIndex, realmGet$reimburseId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.accountsTypeIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.accountsDateIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsDate(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.roadMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$roadMoney(), false);
                String realmGet$roadContent = ((RealmAccountRealmProxyInterface) object).realmGet$roadContent();
                if (realmGet$roadContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.roadContentIndex, rowIndex, realmGet$roadContent, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.accountsMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsMoney(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.accountsKilometresIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsKilometres(), false);
                String realmGet$currency = ((RealmAccountRealmProxyInterface) object).realmGet$currency();
                if (realmGet$currency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.currencyIndex, rowIndex, realmGet$currency, false);
                }
                String realmGet$auditInfo = ((RealmAccountRealmProxyInterface) object).realmGet$auditInfo();
                if (realmGet$auditInfo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.auditInfoIndex, rowIndex, realmGet$auditInfo, false);
                }
                String realmGet$city = ((RealmAccountRealmProxyInterface) object).realmGet$city();
                if (realmGet$city != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.corpAccountsIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$corpAccounts(), false);
                String realmGet$packageId = ((RealmAccountRealmProxyInterface) object).realmGet$packageId();
                if (realmGet$packageId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.packageIdIndex, rowIndex, realmGet$packageId, false);
                }
                String realmGet$corpAccountsNum = ((RealmAccountRealmProxyInterface) object).realmGet$corpAccountsNum();
                if (realmGet$corpAccountsNum != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.corpAccountsNumIndex, rowIndex, realmGet$corpAccountsNum, false);
                }
                String realmGet$oid = ((RealmAccountRealmProxyInterface) object).realmGet$oid();
                if (realmGet$oid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.oidIndex, rowIndex, realmGet$oid, false);
                }
                String realmGet$subruleId = ((RealmAccountRealmProxyInterface) object).realmGet$subruleId();
                if (realmGet$subruleId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subruleIdIndex, rowIndex, realmGet$subruleId, false);
                }
                String realmGet$subruleInfo = ((RealmAccountRealmProxyInterface) object).realmGet$subruleInfo();
                if (realmGet$subruleInfo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subruleInfoIndex, rowIndex, realmGet$subruleInfo, false);
                }
                String realmGet$companyId = ((RealmAccountRealmProxyInterface) object).realmGet$companyId();
                if (realmGet$companyId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.companyIdIndex, rowIndex, realmGet$companyId, false);
                }
                String realmGet$staffId = ((RealmAccountRealmProxyInterface) object).realmGet$staffId();
                if (realmGet$staffId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.staffIdIndex, rowIndex, realmGet$staffId, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.submitMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$submitMoney(), false);
                String realmGet$financialDescription = ((RealmAccountRealmProxyInterface) object).realmGet$financialDescription();
                if (realmGet$financialDescription != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.financialDescriptionIndex, rowIndex, realmGet$financialDescription, false);
                }
                String realmGet$exceedReasonId = ((RealmAccountRealmProxyInterface) object).realmGet$exceedReasonId();
                if (realmGet$exceedReasonId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exceedReasonIdIndex, rowIndex, realmGet$exceedReasonId, false);
                }
                String realmGet$createdAt = ((RealmAccountRealmProxyInterface) object).realmGet$createdAt();
                if (realmGet$createdAt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt, false);
                }
                String realmGet$updatedAt = ((RealmAccountRealmProxyInterface) object).realmGet$updatedAt();
                if (realmGet$updatedAt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt, false);
                }

                // As in the single-object insert, links are appended to the new row's empty list,
                // and a null list writes nothing.
                RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListList = ((RealmAccountRealmProxyInterface) object).realmGet$customerList();
                if (customerListList != null) {
                    OsList customerListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.customerListIndex);
                    for (com.obdevo.chailv.account.entity.RealmCustomer customerListItem : customerListList) {
                        Long cacheItemIndexcustomerList = cache.get(customerListItem);
                        if (cacheItemIndexcustomerList == null) {
                            cacheItemIndexcustomerList = io.realm.RealmCustomerRealmProxy.insert(realm, customerListItem, cache);
                        }
                        customerListOsList.addRow(cacheItemIndexcustomerList);
                    }
                }

            }
        }
    }

    /**
     * Like insert, but a row with the same key is overwritten instead of rejected, and every
     * column, including nulls and the customer list, is set to the object's current state.
     */
    public static long insertOrUpdate(Realm realm, com.obdevo.chailv.account.entity.RealmAccount object, Map<RealmModel,Long> cache) {
        // Objects already managed by this Realm return their row index with nothing written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.obdevo.chailv.account.entity.RealmAccount.class);
        long tableNativePtr = table.getNativePtr();
        RealmAccountColumnInfo columnInfo = (RealmAccountColumnInfo) realm.getSchema().getColumnInfo(com.obdevo.chailv.account.entity.RealmAccount.class);
        long pkColumnIndex = columnInfo.accountsIdIndex;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((RealmAccountRealmProxyInterface) object).realmGet$accountsId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // A new row is created only when no row has this key; otherwise the existing row's
            // index is reused.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before fields and links are written so customers that refer back resolve to this
        // row.
        cache.put(object, rowIndex);
        String realmGet$accountsStartData = ((RealmAccountRealmProxyInterface) object).realmGet$accountsStartData();
        if (realmGet$accountsStartData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountsStartDataIndex, rowIndex, realmGet$accountsStartData, false);
        } else {
            // Unlike insert, nulls are written explicitly so a value stored earlier in the reused
            // row is cleared.
            Table.nativeSetNull(tableNativePtr, columnInfo.accountsStartDataIndex, rowIndex, false);
        }
        String realmGet$accountsEndData = ((RealmAccountRealmProxyInterface) object).realmGet$accountsEndData();
        if (realmGet$accountsEndData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountsEndDataIndex, rowIndex, realmGet$accountsEndData, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.accountsEndDataIndex, rowIndex, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.accountsSumMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsSumMoney(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.localMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$localMoney(), false);
        String realmGet$accountsDescription = ((RealmAccountRealmProxyInterface) object).realmGet$accountsDescription();
        if (realmGet$accountsDescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountsDescriptionIndex, rowIndex, realmGet$accountsDescription, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.accountsDescriptionIndex, rowIndex, false);
        }
        String realmGet$accountsRemarks = ((RealmAccountRealmProxyInterface) object).realmGet$accountsRemarks();
        if (realmGet$accountsRemarks != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountsRemarksIndex, rowIndex, realmGet$accountsRemarks, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.accountsRemarksIndex, rowIndex, false);
        }
        String realmGet$userId = ((RealmAccountRealmProxyInterface) object).realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
        }
        String realmGet$reimburseId = ((RealmAccountRealmProxyInterface) object).realmGet$reimburseId();
        if (realmGet$reimburseId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.reimburseIdIndex, rowIndex, realmGet$reimburseId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.reimburseIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.accountsTypeIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.accountsDateIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsDate(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.roadMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$roadMoney(), false);
        String realmGet$roadContent = ((RealmAccountRealmProxyInterface) object).realmGet$roadContent();
        if (realmGet$roadContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.roadContentIndex, rowIndex, realmGet$roadContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.roadContentIndex, rowIndex, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.accountsMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsMoney(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.accountsKilometresIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsKilometres(), false);
        String realmGet$currency = ((RealmAccountRealmProxyInterface) object).realmGet$currency();
        if (realmGet$currency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currencyIndex, rowIndex, realmGet$currency, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.currencyIndex, rowIndex, false);
        }
        String realmGet$auditInfo = ((RealmAccountRealmProxyInterface) object).realmGet$auditInfo();
        if (realmGet$auditInfo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.auditInfoIndex, rowIndex, realmGet$auditInfo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.auditInfoIndex, rowIndex, false);
        }
        String realmGet$city = ((RealmAccountRealmProxyInterface) object).realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cityIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.corpAccountsIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$corpAccounts(), false);
        String realmGet$packageId = ((RealmAccountRealmProxyInterface) object).realmGet$packageId();
        if (realmGet$packageId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.packageIdIndex, rowIndex, realmGet$packageId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.packageIdIndex, rowIndex, false);
        }
        String realmGet$corpAccountsNum = ((RealmAccountRealmProxyInterface) object).realmGet$corpAccountsNum();
        if (realmGet$corpAccountsNum != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.corpAccountsNumIndex, rowIndex, realmGet$corpAccountsNum, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.corpAccountsNumIndex, rowIndex, false);
        }
        String realmGet$oid = ((RealmAccountRealmProxyInterface) object).realmGet$oid();
        if (realmGet$oid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.oidIndex, rowIndex, realmGet$oid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.oidIndex, rowIndex, false);
        }
        String realmGet$subruleId = ((RealmAccountRealmProxyInterface) object).realmGet$subruleId();
        if (realmGet$subruleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subruleIdIndex, rowIndex, realmGet$subruleId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.subruleIdIndex, rowIndex, false);
        }
        String realmGet$subruleInfo = ((RealmAccountRealmProxyInterface) object).realmGet$subruleInfo();
        if (realmGet$subruleInfo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subruleInfoIndex, rowIndex, realmGet$subruleInfo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.subruleInfoIndex, rowIndex, false);
        }
        String realmGet$companyId = ((RealmAccountRealmProxyInterface) object).realmGet$companyId();
        if (realmGet$companyId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyIdIndex, rowIndex, realmGet$companyId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.companyIdIndex, rowIndex, false);
        }
        String realmGet$staffId = ((RealmAccountRealmProxyInterface) object).realmGet$staffId();
        if (realmGet$staffId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.staffIdIndex, rowIndex, realmGet$staffId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.staffIdIndex, rowIndex, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.submitMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$submitMoney(), false);
        String realmGet$financialDescription = ((RealmAccountRealmProxyInterface) object).realmGet$financialDescription();
        if (realmGet$financialDescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.financialDescriptionIndex, rowIndex, realmGet$financialDescription, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.financialDescriptionIndex, rowIndex, false);
        }
        String realmGet$exceedReasonId = ((RealmAccountRealmProxyInterface) object).realmGet$exceedReasonId();
        if (realmGet$exceedReasonId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exceedReasonIdIndex, rowIndex, realmGet$exceedReasonId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.exceedReasonIdIndex, rowIndex, false);
        }
        String realmGet$createdAt = ((RealmAccountRealmProxyInterface) object).realmGet$createdAt();
        if (realmGet$createdAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
        }
        String realmGet$updatedAt = ((RealmAccountRealmProxyInterface) object).realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
        }

        // The existing row may already hold links, so the list is reconciled instead of only
        // appended to.
        OsList customerListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.customerListIndex);
        RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListList = ((RealmAccountRealmProxyInterface) object).realmGet$customerList();
        // Equal sizes take the set-by-index path, mirroring realmSet$customerList.
        if (customerListList != null && customerListList.size() == customerListOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = customerListList.size();
            for (int i = 0; i < objects; i++) {
                com.obdevo.chailv.account.entity.RealmCustomer customerListItem = customerListList.get(i);
                Long cacheItemIndexcustomerList = cache.get(customerListItem);
                if (cacheItemIndexcustomerList == null) {
                    // Missing customers are inserted or updated recursively, so a customer whose
                    // key exists has its row overwritten rather than rejected.
                    cacheItemIndexcustomerList = io.realm.RealmCustomerRealmProxy.insertOrUpdate(realm, customerListItem, cache);
                }
                customerListOsList.setRow(i, cacheItemIndexcustomerList);
            }
        } else {
            // Different sizes or a null source empty the list first; a null source therefore
            // leaves no links, whereas insert left a null list untouched.
            customerListOsList.removeAll();
            if (customerListList != null) {
                for (com.obdevo.chailv.account.entity.RealmCustomer customerListItem : customerListList) {
                    Long cacheItemIndexcustomerList = cache.get(customerListItem);
                    if (cacheItemIndexcustomerList == null) {
                        cacheItemIndexcustomerList = io.realm.RealmCustomerRealmProxy.insertOrUpdate(realm, customerListItem, cache);
                    }
                    customerListOsList.addRow(cacheItemIndexcustomerList);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, resolving the table and column info once and applying the
     * single-object logic to each object not yet in the cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.obdevo.chailv.account.entity.RealmAccount.class);
        long tableNativePtr = table.getNativePtr();
        RealmAccountColumnInfo columnInfo = (RealmAccountColumnInfo) realm.getSchema().getColumnInfo(com.obdevo.chailv.account.entity.RealmAccount.class);
        long pkColumnIndex = columnInfo.accountsIdIndex;
        com.obdevo.chailv.account.entity.RealmAccount object = null;
        while (objects.hasNext()) {
            object = (com.obdevo.chailv.account.entity.RealmAccount) objects.next();
            // Cache hits are skipped, so an object listed twice or already reached through a link
            // is written once.
            if(!cache.containsKey(object)) {
                // Objects already managed by this Realm only contribute their row index to the
                // cache.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((RealmAccountRealmProxyInterface) object).realmGet$accountsId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // No match creates a row with the key; a match is reused and overwritten
                    // below.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                // Cached before the links are written so back-references resolve to this row.
                cache.put(object, rowIndex);
                String realmGet$accountsStartData = ((RealmAccountRealmProxyInterface) object).realmGet$accountsStartData();
                if (realmGet$accountsStartData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountsStartDataIndex, rowIndex, realmGet$accountsStartData, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.accountsStartDataIndex, rowIndex, false);
                }
                String realmGet$accountsEndData = ((RealmAccountRealmProxyInterface) object).realmGet$accountsEndData();
                if (realmGet$accountsEndData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountsEndDataIndex, rowIndex, realmGet$accountsEndData, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.accountsEndDataIndex, rowIndex, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.accountsSumMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsSumMoney(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.localMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$localMoney(), false);
                String realmGet$accountsDescription = ((RealmAccountRealmProxyInterface) object).realmGet$accountsDescription();
                if (realmGet$accountsDescription != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountsDescriptionIndex, rowIndex, realmGet$accountsDescription, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.accountsDescriptionIndex, rowIndex, false);
                }
                String realmGet$accountsRemarks = ((RealmAccountRealmProxyInterface) object).realmGet$accountsRemarks();
                if (realmGet$accountsRemarks != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountsRemarksIndex, rowIndex, realmGet$accountsRemarks, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.accountsRemarksIndex, rowIndex, false);
                }
                String realmGet$userId = ((RealmAccountRealmProxyInterface) object).realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
                }
                String realmGet$reimburseId = ((RealmAccountRealmProxyInterface) object).realmGet$reimburseId();
                if (realmGet$reimburseId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.reimburseIdIndex, rowIndex, realmGet$reimburseId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.reimburseIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.accountsTypeIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.accountsDateIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsDate(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.roadMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$roadMoney(), false);
                String realmGet$roadContent = ((RealmAccountRealmProxyInterface) object).realmGet$roadContent();
                if (realmGet$roadContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.roadContentIndex, rowIndex, realmGet$roadContent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.roadContentIndex, rowIndex, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.accountsMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsMoney(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.accountsKilometresIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$accountsKilometres(), false);
                String realmGet$currency = ((RealmAccountRealmProxyInterface) object).realmGet$currency();
                if (realmGet$currency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.currencyIndex, rowIndex, realmGet$currency, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.currencyIndex, rowIndex, false);
                }
                String realmGet$auditInfo = ((RealmAccountRealmProxyInterface) object).realmGet$auditInfo();
                if (realmGet$auditInfo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.auditInfoIndex, rowIndex, realmGet$auditInfo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.auditInfoIndex, rowIndex, false);
                }
                String realmGet$city = ((RealmAccountRealmProxyInterface) object).realmGet$city();
                if (realmGet$city != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cityIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.corpAccountsIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$corpAccounts(), false);
                String realmGet$packageId = ((RealmAccountRealmProxyInterface) object).realmGet$packageId();
                if (realmGet$packageId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.packageIdIndex, rowIndex, realmGet$packageId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.packageIdIndex, rowIndex, false);
                }
                String realmGet$corpAccountsNum = ((RealmAccountRealmProxyInterface) object).realmGet$corpAccountsNum();
                if (realmGet$corpAccountsNum != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.corpAccountsNumIndex, rowIndex, realmGet$corpAccountsNum, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.corpAccountsNumIndex, rowIndex, false);
                }
                String realmGet$oid = ((RealmAccountRealmProxyInterface) object).realmGet$oid();
                if (realmGet$oid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.oidIndex, rowIndex, realmGet$oid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.oidIndex, rowIndex, false);
                }
                String realmGet$subruleId = ((RealmAccountRealmProxyInterface) object).realmGet$subruleId();
                if (realmGet$subruleId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subruleIdIndex, rowIndex, realmGet$subruleId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.subruleIdIndex, rowIndex, false);
                }
                String realmGet$subruleInfo = ((RealmAccountRealmProxyInterface) object).realmGet$subruleInfo();
                if (realmGet$subruleInfo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subruleInfoIndex, rowIndex, realmGet$subruleInfo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.subruleInfoIndex, rowIndex, false);
                }
                String realmGet$companyId = ((RealmAccountRealmProxyInterface) object).realmGet$companyId();
                if (realmGet$companyId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.companyIdIndex, rowIndex, realmGet$companyId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.companyIdIndex, rowIndex, false);
                }
                String realmGet$staffId = ((RealmAccountRealmProxyInterface) object).realmGet$staffId();
                if (realmGet$staffId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.staffIdIndex, rowIndex, realmGet$staffId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.staffIdIndex, rowIndex, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.submitMoneyIndex, rowIndex, ((RealmAccountRealmProxyInterface) object).realmGet$submitMoney(), false);
                String realmGet$financialDescription = ((RealmAccountRealmProxyInterface) object).realmGet$financialDescription();
                if (realmGet$financialDescription != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.financialDescriptionIndex, rowIndex, realmGet$financialDescription, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.financialDescriptionIndex, rowIndex, false);
                }
                String realmGet$exceedReasonId = ((RealmAccountRealmProxyInterface) object).realmGet$exceedReasonId();
                if (realmGet$exceedReasonId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exceedReasonIdIndex, rowIndex, realmGet$exceedReasonId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.exceedReasonIdIndex, rowIndex, false);
                }
                String realmGet$createdAt = ((RealmAccountRealmProxyInterface) object).realmGet$createdAt();
                if (realmGet$createdAt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
                }
                String realmGet$updatedAt = ((RealmAccountRealmProxyInterface) object).realmGet$updatedAt();
                if (realmGet$updatedAt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
                }

                // Same reconciliation as the single-object insertOrUpdate: set by index when sizes
                // match, otherwise remove all and append.
                OsList customerListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.customerListIndex);
                RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListList = ((RealmAccountRealmProxyInterface) object).realmGet$customerList();
                if (customerListList != null && customerListList.size() == customerListOsList.size()) {
                    int objectCount = customerListList.size();
                    for (int i = 0; i < objectCount; i++) {
                        com.obdevo.chailv.account.entity.RealmCustomer customerListItem = customerListList.get(i);
                        Long cacheItemIndexcustomerList = cache.get(customerListItem);
                        if (cacheItemIndexcustomerList == null) {
                            cacheItemIndexcustomerList = io.realm.RealmCustomerRealmProxy.insertOrUpdate(realm, customerListItem, cache);
                        }
                        customerListOsList.setRow(i, cacheItemIndexcustomerList);
                    }
                } else {
                    customerListOsList.removeAll();
                    if (customerListList != null) {
                        for (com.obdevo.chailv.account.entity.RealmCustomer customerListItem : customerListList) {
                            Long cacheItemIndexcustomerList = cache.get(customerListItem);
                            if (cacheItemIndexcustomerList == null) {
                                cacheItemIndexcustomerList = io.realm.RealmCustomerRealmProxy.insertOrUpdate(realm, customerListItem, cache);
                            }
                            customerListOsList.addRow(cacheItemIndexcustomerList);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed account down to maxDepth levels of links. The cache
     * records each copy with the shallowest depth it was reached at, so a shared customer or
     * account yields one copy.
     */
    public static com.obdevo.chailv.account.entity.RealmAccount createDetachedCopy(com.obdevo.chailv.account.entity.RealmAccount realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Beyond the depth limit, or for a null source, nothing is copied and the caller stores
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.obdevo.chailv.account.entity.RealmAccount unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.obdevo.chailv.account.entity.RealmAccount();
            // Recorded before fields are copied so a cycle back to this account returns the object
            // under construction.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.obdevo.chailv.account.entity.RealmAccount) cachedObject.object;
            }
            // Reached now at a shallower depth than before: the same instance is refilled and
            // minDepth lowered, so links cut off at the deeper visit are copied this time.
            // Example: maxDepth 2, first met at depth 2 with customerList null, met again at depth
            // 0, refilled with its customers copied at depth 1.
            unmanagedObject = (com.obdevo.chailv.account.entity.RealmAccount) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // unmanagedObject is a plain RealmAccount, not this proxy class, so its setters, including
        // the key setter, store Java fields and do not throw.
        RealmAccountRealmProxyInterface unmanagedCopy = (RealmAccountRealmProxyInterface) unmanagedObject;
        RealmAccountRealmProxyInterface realmSource = (RealmAccountRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$accountsStartData(realmSource.realmGet$accountsStartData());
        unmanagedCopy.realmSet$accountsEndData(realmSource.realmGet$accountsEndData());
        unmanagedCopy.realmSet$accountsSumMoney(realmSource.realmGet$accountsSumMoney());
        unmanagedCopy.realmSet$localMoney(realmSource.realmGet$localMoney());
        unmanagedCopy.realmSet$accountsDescription(realmSource.realmGet$accountsDescription());
        unmanagedCopy.realmSet$accountsRemarks(realmSource.realmGet$accountsRemarks());
        unmanagedCopy.realmSet$accountsId(realmSource.realmGet$accountsId());
        unmanagedCopy.realmSet$userId(realmSource.realmGet$userId());
        unmanagedCopy.realmSet$reimburseId(realmSource.realmGet$reimburseId());
        unmanagedCopy.realmSet$accountsType(realmSource.realmGet$accountsType());
        unmanagedCopy.realmSet$accountsDate(realmSource.realmGet$accountsDate());
        unmanagedCopy.realmSet$roadMoney(realmSource.realmGet$roadMoney());
        unmanagedCopy.realmSet$roadContent(realmSource.realmGet$roadContent());
        unmanagedCopy.realmSet$accountsMoney(realmSource.realmGet$accountsMoney());
        unmanagedCopy.realmSet$accountsKilometres(realmSource.realmGet$accountsKilometres());
        unmanagedCopy.realmSet$currency(realmSource.realmGet$currency());
        unmanagedCopy.realmSet$auditInfo(realmSource.realmGet$auditInfo());
        unmanagedCopy.realmSet$city(realmSource.realmGet$city());
        unmanagedCopy.realmSet$corpAccounts(realmSource.realmGet$corpAccounts());
        unmanagedCopy.realmSet$packageId(realmSource.realmGet$packageId());
        unmanagedCopy.realmSet$corpAccountsNum(realmSource.realmGet$corpAccountsNum());
        unmanagedCopy.realmSet$oid(realmSource.realmGet$oid());
        unmanagedCopy.realmSet$subruleId(realmSource.realmGet$subruleId());
        unmanagedCopy.realmSet$subruleInfo(realmSource.realmGet$subruleInfo());
        unmanagedCopy.realmSet$companyId(realmSource.realmGet$companyId());
        unmanagedCopy.realmSet$staffId(realmSource.realmGet$staffId());
        unmanagedCopy.realmSet$submitMoney(realmSource.realmGet$submitMoney());
        unmanagedCopy.realmSet$financialDescription(realmSource.realmGet$financialDescription());
        unmanagedCopy.realmSet$exceedReasonId(realmSource.realmGet$exceedReasonId());
        unmanagedCopy.realmSet$createdAt(realmSource.realmGet$createdAt());
        unmanagedCopy.realmSet$updatedAt(realmSource.realmGet$updatedAt());

        // Deep copy of customerList
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$customerList(null);
        } else {
            RealmList<com.obdevo.chailv.account.entity.RealmCustomer> managedcustomerListList = realmSource.realmGet$customerList();
            // The new list is attached before it is filled, so the copy is already linked when the
            // nested copies run.
            RealmList<com.obdevo.chailv.account.entity.RealmCustomer> unmanagedcustomerListList = new RealmList<com.obdevo.chailv.account.entity.RealmCustomer>();
            unmanagedCopy.realmSet$customerList(unmanagedcustomerListList);
            // Customers are copied one level deeper, so with maxDepth 1 an account at depth 0 gets
            // customers whose own links stop at their limit.
            int nextDepth = currentDepth + 1;
            int size = managedcustomerListList.size();
            for (int i = 0; i < size; i++) {
                // A customer beyond maxDepth comes back null and is still added, keeping the
                // list's length equal to the source.
                com.obdevo.chailv.account.entity.RealmCustomer item = RealmCustomerRealmProxy.createDetachedCopy(managedcustomerListList.get(i), nextDepth, maxDepth, cache);
                unmanagedcustomerListList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites the managed realmObject with every field of newObject except the primary key,
     * which already matches because copyOrUpdate found the row by it.
     */
    static com.obdevo.chailv.account.entity.RealmAccount update(Realm realm, com.obdevo.chailv.account.entity.RealmAccount realmObject, com.obdevo.chailv.account.entity.RealmAccount newObject, Map<RealmModel, RealmObjectProxy> cache) {
        RealmAccountRealmProxyInterface realmObjectTarget = (RealmAccountRealmProxyInterface) realmObject;
        RealmAccountRealmProxyInterface realmObjectSource = (RealmAccountRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$accountsStartData(realmObjectSource.realmGet$accountsStartData());
        realmObjectTarget.realmSet$accountsEndData(realmObjectSource.realmGet$accountsEndData());
        realmObjectTarget.realmSet$accountsSumMoney(realmObjectSource.realmGet$accountsSumMoney());
        realmObjectTarget.realmSet$localMoney(realmObjectSource.realmGet$localMoney());
        realmObjectTarget.realmSet$accountsDescription(realmObjectSource.realmGet$accountsDescription());
        realmObjectTarget.realmSet$accountsRemarks(realmObjectSource.realmGet$accountsRemarks());
        realmObjectTarget.realmSet$userId(realmObjectSource.realmGet$userId());
        realmObjectTarget.realmSet$reimburseId(realmObjectSource.realmGet$reimburseId());
        realmObjectTarget.realmSet$accountsType(realmObjectSource.realmGet$accountsType());
        realmObjectTarget.realmSet$accountsDate(realmObjectSource.realmGet$accountsDate());
        realmObjectTarget.realmSet$roadMoney(realmObjectSource.realmGet$roadMoney());
        realmObjectTarget.realmSet$roadContent(realmObjectSource.realmGet$roadContent());
        realmObjectTarget.realmSet$accountsMoney(realmObjectSource.realmGet$accountsMoney());
        realmObjectTarget.realmSet$accountsKilometres(realmObjectSource.realmGet$accountsKilometres());
        realmObjectTarget.realmSet$currency(realmObjectSource.realmGet$currency());
        realmObjectTarget.realmSet$auditInfo(realmObjectSource.realmGet$auditInfo());
        realmObjectTarget.realmSet$city(realmObjectSource.realmGet$city());
        realmObjectTarget.realmSet$corpAccounts(realmObjectSource.realmGet$corpAccounts());
        realmObjectTarget.realmSet$packageId(realmObjectSource.realmGet$packageId());
        realmObjectTarget.realmSet$corpAccountsNum(realmObjectSource.realmGet$corpAccountsNum());
        realmObjectTarget.realmSet$oid(realmObjectSource.realmGet$oid());
        realmObjectTarget.realmSet$subruleId(realmObjectSource.realmGet$subruleId());
        realmObjectTarget.realmSet$subruleInfo(realmObjectSource.realmGet$subruleInfo());
        realmObjectTarget.realmSet$companyId(realmObjectSource.realmGet$companyId());
        realmObjectTarget.realmSet$staffId(realmObjectSource.realmGet$staffId());
        realmObjectTarget.realmSet$submitMoney(realmObjectSource.realmGet$submitMoney());
        realmObjectTarget.realmSet$financialDescription(realmObjectSource.realmGet$financialDescription());
        realmObjectTarget.realmSet$exceedReasonId(realmObjectSource.realmGet$exceedReasonId());
        realmObjectTarget.realmSet$createdAt(realmObjectSource.realmGet$createdAt());
        realmObjectTarget.realmSet$updatedAt(realmObjectSource.realmGet$updatedAt());
        RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListList = realmObjectSource.realmGet$customerList();
        RealmList<com.obdevo.chailv.account.entity.RealmCustomer> customerListRealmList = realmObjectTarget.realmGet$customerList();
        // Equal sizes are set by index, so a source list that is the target list itself is not
        // emptied before being read.
        if (customerListList != null && customerListList.size() == customerListRealmList.size()) {
            int objects = customerListList.size();
            for (int i = 0; i < objects; i++) {
                com.obdevo.chailv.account.entity.RealmCustomer customerListItem = customerListList.get(i);
                com.obdevo.chailv.account.entity.RealmCustomer cachecustomerList = (com.obdevo.chailv.account.entity.RealmCustomer) cache.get(customerListItem);
                if (cachecustomerList != null) {
                    customerListRealmList.set(i, cachecustomerList);
                } else {
                    // Nested customers are always copied with update true here, whatever the
                    // caller passed to copyOrUpdate, so matching customer rows are overwritten.
                    customerListRealmList.set(i, io.realm.RealmCustomerRealmProxy.copyOrUpdate(realm, customerListItem, true, cache));
                }
            }
        } else {
            // Sizes differ or the source list is null: the target is cleared, and a null source
            // leaves it empty.
            customerListRealmList.clear();
            if (customerListList != null) {
                for (int i = 0; i < customerListList.size(); i++) {
                    com.obdevo.chailv.account.entity.RealmCustomer customerListItem = customerListList.get(i);
                    com.obdevo.chailv.account.entity.RealmCustomer cachecustomerList = (com.obdevo.chailv.account.entity.RealmCustomer) cache.get(customerListItem);
                    if (cachecustomerList != null) {
                        customerListRealmList.add(cachecustomerList);
                    } else {
                        customerListRealmList.add(io.realm.RealmCustomerRealmProxy.copyOrUpdate(realm, customerListItem, true, cache));
                    }
                }
            }
        }
        return realmObject;
    }

    /**
     * Produces a one-line dump of every column, for example RealmAccount =
     * proxy[{accountsStartData:null},...,{customerList:RealmList<RealmCustomer>[2]}]; the customer
     * list shows only its size.
     */
    @Override
    public String toString() {
        // An object that is deleted, closed or otherwise invalid is reported without reading any
        // column, which would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmAccount = proxy[");
        stringBuilder.append("{accountsStartData:");
        // Each nullable string getter is called twice, once for the null test and once for the
        // value; null is printed as the text "null".
        stringBuilder.append(realmGet$accountsStartData() != null ? realmGet$accountsStartData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsEndData:");
        stringBuilder.append(realmGet$accountsEndData() != null ? realmGet$accountsEndData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsSumMoney:");
        stringBuilder.append(realmGet$accountsSumMoney());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localMoney:");
        stringBuilder.append(realmGet$localMoney());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsDescription:");
        stringBuilder.append(realmGet$accountsDescription() != null ? realmGet$accountsDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsRemarks:");
        stringBuilder.append(realmGet$accountsRemarks() != null ? realmGet$accountsRemarks() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsId:");
        stringBuilder.append(realmGet$accountsId() != null ? realmGet$accountsId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId() != null ? realmGet$userId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{reimburseId:");
        stringBuilder.append(realmGet$reimburseId() != null ? realmGet$reimburseId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsType:");
        stringBuilder.append(realmGet$accountsType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsDate:");
        stringBuilder.append(realmGet$accountsDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{roadMoney:");
        stringBuilder.append(realmGet$roadMoney());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{roadContent:");
        stringBuilder.append(realmGet$roadContent() != null ? realmGet$roadContent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsMoney:");
        stringBuilder.append(realmGet$accountsMoney());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountsKilometres:");
        stringBuilder.append(realmGet$accountsKilometres());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currency:");
        stringBuilder.append(realmGet$currency() != null ? realmGet$currency() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{auditInfo:");
        stringBuilder.append(realmGet$auditInfo() != null ? realmGet$auditInfo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{city:");
        stringBuilder.append(realmGet$city() != null ? realmGet$city() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{corpAccounts:");
        stringBuilder.append(realmGet$corpAccounts());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packageId:");
        stringBuilder.append(realmGet$packageId() != null ? realmGet$packageId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{corpAccountsNum:");
        stringBuilder.append(realmGet$corpAccountsNum() != null ? realmGet$corpAccountsNum() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{oid:");
        stringBuilder.append(realmGet$oid() != null ? realmGet$oid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subruleId:");
        stringBuilder.append(realmGet$subruleId() != null ? realmGet$subruleId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subruleInfo:");
        stringBuilder.append(realmGet$subruleInfo() != null ? realmGet$subruleInfo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{companyId:");
        stringBuilder.append(realmGet$companyId() != null ? realmGet$companyId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{staffId:");
        stringBuilder.append(realmGet$staffId() != null ? realmGet$staffId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{submitMoney:");
        stringBuilder.append(realmGet$submitMoney());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{financialDescription:");
        stringBuilder.append(realmGet$financialDescription() != null ? realmGet$financialDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{exceedReasonId:");
        stringBuilder.append(realmGet$exceedReasonId() != null ? realmGet$exceedReasonId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(realmGet$createdAt() != null ? realmGet$createdAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(realmGet$updatedAt() != null ? realmGet$updatedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{customerList:");
        // Only the list size is printed, so customers are not expanded and cycles through links
        // cannot recurse.
        stringBuilder.append("RealmList<RealmCustomer>[").append(realmGet$customerList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the state that copyOrUpdate, insert and realmSet$customerList read from other
     * proxies to find the owning Realm and row index; null before realm$injectObjectContext has
     * run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

}
