/*
 * Binds a Realm model's three persisted fields (a nullable string, a required boolean and a link
 * to a traveller object) to a row of the database table, so reads and writes on a managed instance
 * go straight to the stored row through the column indices held in RealmCustomerColumnInfo. Before
 * any accessor runs, each proxy must receive its realm, row and column info from the thread-local
 * object context through realm$injectObjectContext. Static helpers build the expected schema,
 * create objects from JSON, copy unmanaged objects into a Realm, insert rows with native setters
 * and make detached copies. All of them thread an identity cache through recursive calls into the
 * traveller proxy, so a traveller shared by several customers is handled once per call.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.obdevo.chailv.account.entity.RealmCustomer;
import com.obdevo.chailv.account.entity.RealmTraveller;

import io.realm.internal.ColumnInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RealmCustomerRealmProxy extends RealmCustomer
  implements RealmObjectProxy, RealmCustomerRealmProxyInterface
{
  /**
   * Built once at class load from createExpectedObjectSchemaInfo; callers always receive this same
   * instance.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
  private RealmCustomerColumnInfo columnInfo;
  private ProxyState<RealmCustomer> proxyState;
  /**
   * Names are listed in the same order as the properties in the expected schema, and the list is
   * wrapped as unmodifiable so callers of getFieldNames cannot alter it.
   */
  private static final List<String> FIELD_NAMES;

  static
  {
    List<String> fieldNames = new ArrayList<>(3);
    fieldNames.add("staffId");
    fieldNames.add("exception");
    fieldNames.add("traveller");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Setters called while the proxy is still under construction, such as the model's field
   * initializers, take the default-value branch; after this call they write through the row
   * normally.
   */
  RealmCustomerRealmProxy()
  {
    this.proxyState.setConstructionFinished();
  }

  /**
   * Returns early when a proxy state already exists, so a second call keeps the first realm and
   * row. The context is read from the thread-local that the Realm fills before creating the proxy,
   * and the cast assumes that context was prepared for this class.
   */
  public void realm$injectObjectContext()
  {
    if (this.proxyState != null)
      return;
    BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = ((RealmCustomerColumnInfo)context.getColumnInfo());
    this.proxyState = new ProxyState<>(this);
    this.proxyState.setRealm$realm(context.getRealm());
    this.proxyState.setRow$realm(context.getRow());
    this.proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    this.proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  /**
   * Checks that the realm is still usable before reading, so a closed realm fails here rather than
   * inside the native row read.
   */
  public String realmGet$staffId()
  {
    this.proxyState.getRealm$realm().checkIfValid();
    return this.proxyState.getRow$realm().getString(this.columnInfo.staffIdIndex);
  }

  public void realmSet$staffId(String value)
  {
    // While under construction, a value is stored only when the context accepts default values;
    // the table-level setter with its trailing true marks the write as a default value rather than
    // an ordinary change.
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm())
        return;
      Row row = this.proxyState.getRow$realm();
      // The staffId column is declared not required in the schema, so null is stored as a real
      // null rather than rejected.
      if (value == null)
      {
        row.getTable().setNull(this.columnInfo.staffIdIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(this.columnInfo.staffIdIndex, row.getIndex(), value, true);
      return;
    }
    this.proxyState.getRealm$realm().checkIfValid();
    if (value == null)
    {
      this.proxyState.getRow$realm().setNull(this.columnInfo.staffIdIndex);
      return;
    }
    this.proxyState.getRow$realm().setString(this.columnInfo.staffIdIndex, value);
  }

  /**
   * The exception column is required, so there is no null case to read or write.
   */
  public boolean realmGet$exception()
  {
    this.proxyState.getRealm$realm().checkIfValid();
    return this.proxyState.getRow$realm().getBoolean(this.columnInfo.exceptionIndex);
  }

  public void realmSet$exception(boolean value)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm())
        return;
      Row row = this.proxyState.getRow$realm();
      row.getTable().setBoolean(this.columnInfo.exceptionIndex, row.getIndex(), value, true);
      return;
    }
    this.proxyState.getRealm$realm().checkIfValid();
    this.proxyState.getRow$realm().setBoolean(this.columnInfo.exceptionIndex, value);
  }

  /**
   * The link holds only a target row index; each call resolves it through the realm into a new
   * RealmTraveller proxy, passing no default-value acceptance and no excluded fields.
   */
  public RealmTraveller realmGet$traveller()
  {
    this.proxyState.getRealm$realm().checkIfValid();
    if (this.proxyState.getRow$realm().isNullLink(this.columnInfo.travellerIndex))
      return null;
    return this.proxyState.getRealm$realm().get(RealmTraveller.class, this.proxyState.getRow$realm().getLink(this.columnInfo.travellerIndex), false, Collections.<String>emptyList());
  }

  public void realmSet$traveller(RealmTraveller value)
  {
    if (this.proxyState.isUnderConstruction())
    {
      // Skips the write when "traveller" is excluded; createOrUpdateUsingJsonObject excludes it
      // whenever the JSON carries that key, so a field initializer's value is not stored ahead of
      // the value from JSON.
      if ((!this.proxyState.getAcceptDefaultValue$realm()) || (this.proxyState.getExcludeFields$realm().contains("traveller")))
        return;
      // An unmanaged traveller has no row yet, so it is first copied into this realm to obtain a
      // row index to link to.
      if ((value != null) && (!RealmObject.isManaged(value)))
      {
        Realm realm = (Realm)this.proxyState.getRealm$realm();
        value = realm.copyToRealm(value);
      }
      Row row = this.proxyState.getRow$realm();
      if (value == null)
      {
        row.nullifyLink(this.columnInfo.travellerIndex);
        return;
      }
      // Checks the value as a valid object for this proxy's realm before its row index is taken
      // and stored as the link target.
      this.proxyState.checkValidObject(value);
      row.getTable().setLink(this.columnInfo.travellerIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }
    this.proxyState.getRealm$realm().checkIfValid();
    if (value == null)
    {
      this.proxyState.getRow$realm().nullifyLink(this.columnInfo.travellerIndex);
      return;
    }
    // Same check as in the construction branch; after it, only the target row index is written
    // into the link column.
    this.proxyState.checkValidObject(value);
    this.proxyState.getRow$realm().setLink(this.columnInfo.travellerIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
  }

  /**
   * The builder is sized for 3 persisted and 0 computed properties. The three flags are primary
   * key, indexed and required, so only exception is required and no field is a primary key or
   * indexed.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo()
  {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmCustomer", 3, 0);
    builder.addPersistedProperty("staffId", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("exception", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedLinkProperty("traveller", RealmFieldType.OBJECT, "RealmTraveller");
    return builder.build();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo()
  {
    return expectedObjectSchemaInfo;
  }

  /**
   * Column indices are resolved against the schema actually present at runtime, not taken from the
   * expected schema above.
   */
  public static RealmCustomerColumnInfo createColumnInfo(OsSchemaInfo schemaInfo)
  {
    return new RealmCustomerColumnInfo(schemaInfo);
  }

  public static String getSimpleClassName()
  {
    return "RealmCustomer";
  }

  public static List<String> getFieldNames()
  {
    return FIELD_NAMES;
  }

  /**
   * Creates the managed row first, with default values accepted, then applies only the keys
   * present in the JSON, so an absent key leaves its default in place. The update flag is passed
   * only to the nested traveller; a JSON value of null for exception throws
   * IllegalArgumentException after the row has already been created.
   */
  public static RealmCustomer createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
    throws JSONException
  {
    // At most one field, traveller, can ever be excluded, hence the capacity of one.
    List<String> excludeFields = new ArrayList<>(1);
    if (json.has("traveller"))
      excludeFields.add("traveller");
    RealmCustomer obj = realm.createObjectInternal(RealmCustomer.class, true, excludeFields);
    RealmCustomerRealmProxyInterface objProxy = (RealmCustomerRealmProxyInterface)obj;
    if (json.has("staffId"))
    {
      if (json.isNull("staffId"))
        objProxy.realmSet$staffId(null);
      else
        objProxy.realmSet$staffId(json.getString("staffId"));
    }
    if (json.has("exception"))
    {
      if (json.isNull("exception"))
        throw new IllegalArgumentException("Trying to set non-nullable field 'exception' to null.");
      objProxy.realmSet$exception(json.getBoolean("exception"));
    }
    if (json.has("traveller"))
    {
      if (json.isNull("traveller"))
      {
        objProxy.realmSet$traveller(null);
      }
      else
      {
        RealmTraveller travellerObj = RealmTravellerRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("traveller"), update);
        objProxy.realmSet$traveller(travellerObj);
      }
    }
    return obj;
  }

  /**
   * Reads the whole JSON object into an unmanaged RealmCustomer and copies it into the realm only
   * at the end; unknown keys are skipped. A nested traveller object is consumed from the same
   * reader by the traveller proxy, which must leave the reader positioned after that object.
   */
  @TargetApi(11)
  public static RealmCustomer createUsingJsonStream(Realm realm, JsonReader reader)
    throws IOException
  {
    RealmCustomer obj = new RealmCustomer();
    RealmCustomerRealmProxyInterface objProxy = (RealmCustomerRealmProxyInterface)obj;
    reader.beginObject();
    while (reader.hasNext())
    {
      String name = reader.nextName();
      if (name.equals("staffId"))
      {
        // peek decides the branch without consuming; a null token is consumed with skipValue
        // before the field is set to null, keeping the reader in step.
        if (reader.peek() != JsonToken.NULL)
        {
          objProxy.realmSet$staffId(reader.nextString());
          continue;
        }
        reader.skipValue();
        objProxy.realmSet$staffId(null);
        continue;
      }
      if (name.equals("exception"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          // The null token is consumed before throwing, so the reader is not left on the value
          // that was rejected.
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'exception' to null.");
        }
        objProxy.realmSet$exception(reader.nextBoolean());
        continue;
      }
      if (name.equals("traveller"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          objProxy.realmSet$traveller(null);
          continue;
        }
        RealmTraveller travellerObj = RealmTravellerRealmProxy.createUsingJsonStream(realm, reader);
        objProxy.realmSet$traveller(travellerObj);
        continue;
      }
      reader.skipValue();
    }
    reader.endObject();
    // Copying happens after endObject, so a failure partway through the stream leaves nothing
    // written to the realm.
    return realm.copyToRealm(obj);
  }

  /**
   * Throws for objects owned by a realm on another thread, and returns the object unchanged when
   * it is already managed by a realm at the same path. Otherwise the cache is consulted, so an
   * object seen earlier in this copy returns its existing managed copy.
   */
  public static RealmCustomer copyOrUpdate(Realm realm, RealmCustomer object, boolean update, Map<RealmModel, RealmObjectProxy> cache)
  {
    if (((object instanceof RealmObjectProxy)) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId))
      throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
    if (((object instanceof RealmObjectProxy)) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
      return object;
    BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null)
      return (RealmCustomer)cachedRealmObject;
    return copy(realm, object, update, cache);
  }

  /**
   * Creates the row without default values, so field initializers are not written and every field
   * is copied explicitly below.
   */
  public static RealmCustomer copy(Realm realm, RealmCustomer newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache)
  {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null)
      return (RealmCustomer)cachedRealmObject;
    RealmCustomer realmObject = realm.createObjectInternal(RealmCustomer.class, false, Collections.<String>emptyList());
    // The source is cached before its fields are copied, so a link cycle that leads back here
    // finds this row instead of recursing without end.
    cache.put(newObject, (RealmObjectProxy)realmObject);
    RealmCustomerRealmProxyInterface realmObjectSource = (RealmCustomerRealmProxyInterface)newObject;
    RealmCustomerRealmProxyInterface realmObjectCopy = (RealmCustomerRealmProxyInterface)realmObject;
    realmObjectCopy.realmSet$staffId(realmObjectSource.realmGet$staffId());
    realmObjectCopy.realmSet$exception(realmObjectSource.realmGet$exception());
    RealmTraveller travellerObj = realmObjectSource.realmGet$traveller();
    if (travellerObj == null)
    {
      realmObjectCopy.realmSet$traveller(null);
    }
    else
    {
      // A traveller already copied in this call, for instance one shared by two customers, is
      // reused instead of getting a second row.
      RealmTraveller cachedTraveller = (RealmTraveller)cache.get(travellerObj);
      if (cachedTraveller != null)
        realmObjectCopy.realmSet$traveller(cachedTraveller);
      else
        realmObjectCopy.realmSet$traveller(RealmTravellerRealmProxy.copyOrUpdate(realm, travellerObj, update, cache));
    }
    return realmObject;
  }

  /**
   * Writes straight to the table with native setters and creates no proxy objects; it returns the
   * new row index, or the existing index with no write when the object already belongs to a realm
   * at the same path.
   */
  public static long insert(Realm realm, RealmCustomer object, Map<RealmModel, Long> cache)
  {
    if (((object instanceof RealmObjectProxy)) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    Table table = realm.getTable(RealmCustomer.class);
    long tableNativePtr = table.getNativePtr();
    RealmCustomerColumnInfo columnInfo = (RealmCustomerColumnInfo)realm.getSchema().getColumnInfo(RealmCustomer.class);
    long rowIndex = OsObject.createRow(table);
    // Recording the row before following the traveller link stops a cycle from inserting this
    // object twice.
    cache.put(object, Long.valueOf(rowIndex));
    String staffId = ((RealmCustomerRealmProxyInterface)object).realmGet$staffId();
    // A null staffId writes nothing, leaving the column at the value a new row starts with.
    if (staffId != null)
      Table.nativeSetString(tableNativePtr, columnInfo.staffIdIndex, rowIndex, staffId, false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.exceptionIndex, rowIndex, ((RealmCustomerRealmProxyInterface)object).realmGet$exception(), false);
    RealmTraveller travellerObj = ((RealmCustomerRealmProxyInterface)object).realmGet$traveller();
    if (travellerObj != null)
    {
      // The cache maps objects to row indices, so a traveller inserted earlier in the same call is
      // linked by its existing index.
      Long cachedTraveller = cache.get(travellerObj);
      if (cachedTraveller == null)
        cachedTraveller = Long.valueOf(RealmTravellerRealmProxy.insert(realm, travellerObj, cache));
      Table.nativeSetLink(tableNativePtr, columnInfo.travellerIndex, rowIndex, cachedTraveller.longValue(), false);
    }
    return rowIndex;
  }

  /**
   * Table and column info are looked up once for the whole batch; an object already in the cache
   * is skipped, so one appearing twice in the iterator produces a single row.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache)
  {
    Table table = realm.getTable(RealmCustomer.class);
    long tableNativePtr = table.getNativePtr();
    RealmCustomerColumnInfo columnInfo = (RealmCustomerColumnInfo)realm.getSchema().getColumnInfo(RealmCustomer.class);
    while (objects.hasNext())
    {
      RealmCustomer object = (RealmCustomer)objects.next();
      if (!cache.containsKey(object))
        if ((object instanceof RealmObjectProxy)
          && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null)
          && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        {
          // Objects already managed in this realm are only recorded with their current row index;
          // nothing is written for them.
          cache.put(object, Long.valueOf(((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex()));
        }
        else
        {
          // Each remaining object gets a new row, filled the same way as in the single-object
          // insert.
          long rowIndex = OsObject.createRow(table);
          cache.put(object, Long.valueOf(rowIndex));
          String staffId = ((RealmCustomerRealmProxyInterface)object).realmGet$staffId();
          if (staffId != null)
            Table.nativeSetString(tableNativePtr, columnInfo.staffIdIndex, rowIndex, staffId, false);
          Table.nativeSetBoolean(tableNativePtr, columnInfo.exceptionIndex, rowIndex, ((RealmCustomerRealmProxyInterface)object).realmGet$exception(), false);
          RealmTraveller travellerObj = ((RealmCustomerRealmProxyInterface)object).realmGet$traveller();
          if (travellerObj != null)
          {
            Long cachedTraveller = cache.get(travellerObj);
            if (cachedTraveller == null)
              cachedTraveller = Long.valueOf(RealmTravellerRealmProxy.insert(realm, travellerObj, cache));
            table.setLink(columnInfo.travellerIndex, rowIndex, cachedTraveller.longValue(), false);
          }
        }
    }
  }

  /**
   * Unlike insert, this writes an explicit null for a null staffId, clears the link for a null
   * traveller and recurses with insertOrUpdate. The schema has no primary key, so after the early
   * return a new row is always created.
   */
  public static long insertOrUpdate(Realm realm, RealmCustomer object, Map<RealmModel, Long> cache)
  {
    if (((object instanceof RealmObjectProxy)) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    Table table = realm.getTable(RealmCustomer.class);
    long tableNativePtr = table.getNativePtr();
    RealmCustomerColumnInfo columnInfo = (RealmCustomerColumnInfo)realm.getSchema().getColumnInfo(RealmCustomer.class);
    long rowIndex = OsObject.createRow(table);
    cache.put(object, Long.valueOf(rowIndex));
    String staffId = ((RealmCustomerRealmProxyInterface)object).realmGet$staffId();
    if (staffId != null)
      Table.nativeSetString(tableNativePtr, columnInfo.staffIdIndex, rowIndex, staffId, false);
    else
      Table.nativeSetNull(tableNativePtr, columnInfo.staffIdIndex, rowIndex, false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.exceptionIndex, rowIndex, ((RealmCustomerRealmProxyInterface)object).realmGet$exception(), false);
    RealmTraveller travellerObj = ((RealmCustomerRealmProxyInterface)object).realmGet$traveller();
    if (travellerObj != null)
    {
      Long cachedTraveller = cache.get(travellerObj);
      if (cachedTraveller == null)
        cachedTraveller = Long.valueOf(RealmTravellerRealmProxy.insertOrUpdate(realm, travellerObj, cache));
      Table.nativeSetLink(tableNativePtr, columnInfo.travellerIndex, rowIndex, cachedTraveller.longValue(), false);
    }
    else
    {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.travellerIndex, rowIndex);
    }
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate with the same cache-based skipping as the batch insert: an object
   * repeated in the iterator is written once.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache)
  {
    Table table = realm.getTable(RealmCustomer.class);
    long tableNativePtr = table.getNativePtr();
    RealmCustomerColumnInfo columnInfo = (RealmCustomerColumnInfo)realm.getSchema().getColumnInfo(RealmCustomer.class);
    while (objects.hasNext())
    {
      RealmCustomer object = (RealmCustomer)objects.next();
      if (!cache.containsKey(object))
        if ((object instanceof RealmObjectProxy)
          && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null)
          && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        {
          // Already-managed objects only contribute their row index, which other rows in the batch
          // can then link to.
          cache.put(object, Long.valueOf(((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex()));
        }
        else
        {
          // Row creation and null handling match the single-object insertOrUpdate.
          long rowIndex = OsObject.createRow(table);
          cache.put(object, Long.valueOf(rowIndex));
          String staffId = ((RealmCustomerRealmProxyInterface)object).realmGet$staffId();
          if (staffId != null)
            Table.nativeSetString(tableNativePtr, columnInfo.staffIdIndex, rowIndex, staffId, false);
          else
            Table.nativeSetNull(tableNativePtr, columnInfo.staffIdIndex, rowIndex, false);
          Table.nativeSetBoolean(tableNativePtr, columnInfo.exceptionIndex, rowIndex, ((RealmCustomerRealmProxyInterface)object).realmGet$exception(), false);
          RealmTraveller travellerObj = ((RealmCustomerRealmProxyInterface)object).realmGet$traveller();
          if (travellerObj != null)
          {
            Long cachedTraveller = cache.get(travellerObj);
            if (cachedTraveller == null)
              cachedTraveller = Long.valueOf(RealmTravellerRealmProxy.insertOrUpdate(realm, travellerObj, cache));
            Table.nativeSetLink(tableNativePtr, columnInfo.travellerIndex, rowIndex, cachedTraveller.longValue(), false);
          }
          else
          {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.travellerIndex, rowIndex);
          }
        }
    }
  }

  /**
   * Returns null past maxDepth, so links deeper than the limit become null in the copy. With
   * maxDepth 1, the customer is copied at depth 0, its traveller at depth 1, and anything the
   * traveller links to would be at depth 2 and come back as null.
   */
  public static RealmCustomer createDetachedCopy(RealmCustomer realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache)
  {
    if ((currentDepth > maxDepth) || (realmObject == null))
      return null;
    RealmCustomer unmanagedObject;
    // The cache records the shallowest depth at which each source object was copied, so an object
    // reached by several paths maps to a single unmanaged instance.
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    if (cachedObject == null)
    {
      unmanagedObject = new RealmCustomer();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    }
    else
    {
      // Already copied at this depth or shallower: reuse it as is
      if (currentDepth >= cachedObject.minDepth)
        return (RealmCustomer)cachedObject.object;
      // Reached again at a shallower depth than before: the existing copy is refilled so its links
      // can now go deeper, and the shallower depth is recorded.
      unmanagedObject = (RealmCustomer)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    RealmCustomerRealmProxyInterface unmanagedCopy = (RealmCustomerRealmProxyInterface)unmanagedObject;
    RealmCustomerRealmProxyInterface realmSource = (RealmCustomerRealmProxyInterface)realmObject;
    unmanagedCopy.realmSet$staffId(realmSource.realmGet$staffId());
    unmanagedCopy.realmSet$exception(realmSource.realmGet$exception());
    // The traveller is copied one level deeper, sharing the same cache, so a link back to this
    // customer reuses the unmanaged copy.
    unmanagedCopy.realmSet$traveller(RealmTravellerRealmProxy.createDetachedCopy(realmSource.realmGet$traveller(), currentDepth + 1, maxDepth, cache));
    return unmanagedObject;
  }

  /**
   * Produces output such as RealmCustomer =
   * proxy[{staffId:A1},{exception:false},{traveller:RealmTraveller}]; the linked object appears
   * only as its class name, which keeps the output from descending into it.
   */
  public String toString()
  {
    if (!RealmObject.isValid(this))
      return "Invalid object";
    StringBuilder stringBuilder = new StringBuilder("RealmCustomer = proxy[");
    stringBuilder.append("{staffId:");
    stringBuilder.append(realmGet$staffId() != null ? realmGet$staffId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{exception:");
    stringBuilder.append(realmGet$exception());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{traveller:");
    stringBuilder.append(realmGet$traveller() != null ? "RealmTraveller" : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  public ProxyState<?> realmGet$proxyState()
  {
    return this.proxyState;
  }

  /**
   * Combines realm path, table name and row index with the usual multiply-by-31 scheme; the long
   * row index is folded into an int by XOR-ing its upper and lower 32 bits. These are the same
   * three values equals compares, so equal proxies share a hash.
   */
  public int hashCode()
  {
    String realmName = this.proxyState.getRealm$realm().getPath();
    String tableName = this.proxyState.getRow$realm().getTable().getName();
    long rowIndex = this.proxyState.getRow$realm().getIndex();
    int result = 17;
    result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
    result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
    result = 31 * result + (int)(rowIndex ^ rowIndex >>> 32);
    return result;
  }

  /**
   * Two proxies are equal when their classes match and they point at the same row index of the
   * same table in a realm at the same path, even if they are distinct proxy instances.
   */
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if ((o == null) || (getClass() != o.getClass()))
      return false;
    RealmCustomerRealmProxy other = (RealmCustomerRealmProxy)o;
    String path = this.proxyState.getRealm$realm().getPath();
    String otherPath = other.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null)
      return false;
    String tableName = this.proxyState.getRow$realm().getTable().getName();
    String otherTableName = other.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
      return false;
    return this.proxyState.getRow$realm().getIndex() == other.proxyState.getRow$realm().getIndex();
  }

  /**
   * Holds the runtime column index of each field; the proxy reads and writes every column through
   * these values.
   */
  static final class RealmCustomerColumnInfo extends ColumnInfo
  {
    long exceptionIndex;
    long staffIdIndex;
    long travellerIndex;

    RealmCustomerColumnInfo(OsSchemaInfo schemaInfo)
    {
      // Sized for the three columns registered below.
      super(3);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmCustomer");
      // addColumnDetails looks each property up by name in the object schema and returns its
      // column index.
      this.staffIdIndex = addColumnDetails("staffId", objectSchemaInfo);
      this.exceptionIndex = addColumnDetails("exception", objectSchemaInfo);
      this.travellerIndex = addColumnDetails("traveller", objectSchemaInfo);
    }

    /**
     * Copy constructor used by copy(boolean); the three indices are taken from the source through
     * copy(src, this).
     */
    RealmCustomerColumnInfo(ColumnInfo src, boolean mutable)
    {
      super(src, mutable);
      copy(src, this);
    }

    protected final ColumnInfo copy(boolean mutable)
    {
      return new RealmCustomerColumnInfo(this, mutable);
    }

    /**
     * Both arguments must be RealmCustomerColumnInfo instances, or the casts throw
     * ClassCastException.
     */
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst)
    {
      RealmCustomerColumnInfo src = (RealmCustomerColumnInfo)rawSrc;
      RealmCustomerColumnInfo dst = (RealmCustomerColumnInfo)rawDst;
      dst.staffIdIndex = src.staffIdIndex;
      dst.exceptionIndex = src.exceptionIndex;
      dst.travellerIndex = src.travellerIndex;
    }
  }
}
