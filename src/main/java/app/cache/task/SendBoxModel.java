/*
 * Base state of a queued send task, kept as one database row through SendBoxDbHelper: identifiers,
 * status, error, a json payload, and local photo paths with their uploaded URLs. fromMap rebuilds
 * a row by letting SendTask.createTask pick the subclass from TYPE, then fills the fields and
 * parses the list and map columns from JSON. saveToDb writes the whole row back, while
 * updateStatusInDb writes only status and error. The uuid is the key for finding, updating and
 * deleting rows. Status starts at 96, and isPending treats 96, 99 and 100 as settled and every
 * other value as in progress.
 */
package app.cache.task;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SendBoxDbHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class SendBoxModel extends SendTask {


    private String createTime;
    private String dbId;
    private String name;
    protected String json;
    private String error;
    private long id;
    private String uuid;
    private int status = 96;


    /**
     * Local paths in their chosen order. photoUrls maps each such path to its uploaded URL, and
     * the ordered URL list and the counts below are derived from the two together.
     */
    List<String> photoPaths = new ArrayList();
    List<String> serverPaths = new ArrayList();
    Map<String, String> photoUrls = new HashMap();

    List<String> photoPathsForUpload = new ArrayList();
    List<String> photoPathsForUploadQueue = new ArrayList();

    private int progress;


    private static StorageManager storageManager;


    /**
     * Each new model gets a random uuid; fromMap then overwrites it with the stored one.
     */
    public SendBoxModel() {
        uuid = UUID.randomUUID().toString();
    }


    public Map<String, String> getPhotoUrls() {
        return photoUrls;
    }


    public int getProgress() {
        return progress;
    }


    /**
     * Returns one entry per photo path, in order, using the uploaded URL where known and the local
     * path otherwise. For example, paths [a, b] with only b uploaded as u give [a, u].
     */
    public List<String> getPhotoUrlsInOrder() {
        if (photoPaths == null) return null;
        List<String> photoUrlsInOrder = new ArrayList();
        for (String path : photoPaths) {
            String url = this.photoUrls.get(path);
            if (url == null) {
                photoUrlsInOrder.add(path);
            } else {
                photoUrlsInOrder.add(url);
            }
        }
        return photoUrlsInOrder;
    }

    public int getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }


    public static SendBoxModel loadByUuid(String uuid) {
        return SendBoxDbHelper.getInstance().findByUuid(uuid);
    }


    /**
     * Returns null for a null map or for a TYPE with no matching task class. A column that fails
     * to parse leaves that field as it was after construction. A null parse result for server
     * paths or URLs becomes an empty collection through their setters.
     */
    public static SendBoxModel fromMap(Map<String, String> map) {

        if (map == null) return null;


        String photoPathString = map.get("PHOTOPATHS");
        String photoUrlString = map.get("PHOTOURLS");
        String serverPathString = map.get("SERVERPATHS");


        SendBoxModel model = SendTask.createTask(ParseUtils.parseInt(map.get("TYPE")));
        if (model == null) return null;
        model.setDbId(map.get("DBID"));
        model.setUuid(map.get("UUID"));
        model.setName(map.get("NAME"));
        model.setJson(map.get("JSON"));
        model.setError(map.get("ERROR"));
        model.setId(ParseUtils.parseLong(map.get("ID")));
        model.setCreateTime(map.get("CREATETIME"));
        model.setStatus(ParseUtils.parseInt(map.get("STATUS")));


        try {
            model.setPhotos(JsonUtils.parseJsonStringList(photoPathString));
        } catch (Exception error) {

        }

        try {
            model.setServerPaths(JsonUtils.parseJsonStringList(serverPathString));
        } catch (Exception error) {

        }

        try {
            model.setPhotoUrls(JsonUtils.parseJsonStringMap(photoUrlString));
        } catch (Exception error) {

        }

        return model;
    }


    /**
     * Counts a path as local storage if it lies under the primary external storage directory,
     * names an existing file, or starts with one of the volume paths the storage manager reports.
     * Any reflection failure yields false.
     */
    boolean isStoragePath(String path) {
        if (path == null) return false;
        if (path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            return true;
        }

        if (new File(path).exists()) {
            return true;
        }

        if (storageManager == null) {
            storageManager = (StorageManager) ContextUtils.
                    getAppContext().getSystemService(Context.STORAGE_SERVICE);
        }

        // volume paths are only reachable through the hidden getVolumePaths()
        Method method;
        try {
            method = storageManager.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) method.invoke(storageManager);
            if (paths != null) {
                for (String p : paths) {
                    if (path.startsWith(p)) {
                        return true;
                    }
                }
            }

        } catch (Exception error) {
            return false;
        }
        return false;
    }


    public boolean isPending() {
        if (this.status == 96 || this.status == 100
                || this.status == 99) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Serializes the three collections to JSON, leaving each one null if serialization throws,
     * then writes the whole row with id stored as decimal text.
     */
    public void saveToDb() {
        if (this.dbId == null) {
            this.dbId = SendBoxDbHelper.getInstance().findDbIdByUuid(this.uuid);
        }

        String photoPathString = null, serverPathString = null, photoUrlString = null;


        try {
            photoPathString = JsonUtils.listToJson(this.photoPaths);
        } catch (Exception error) {

        }

        try {
            serverPathString = JsonUtils.listToJson(serverPaths);
        } catch (Exception error) {

        }

        try {
            photoUrlString = JsonUtils.simpleMapToJson(this.photoUrls);
        } catch (Exception error) {

        }


        SendBoxDbHelper.getInstance().insertOrReplace(
                dbId, uuid, name, json, error,
                String.valueOf(id), getType(), status,
                photoPathString, photoUrlString, serverPathString);
    }

    /**
     * Writes only status and error, keyed by uuid. Other fields changed since the last saveToDb
     * are not stored by this call.
     */
    public void updateStatusInDb() {
        if (this.dbId == null) {
            this.dbId = SendBoxDbHelper.getInstance().findDbIdByUuid(this.uuid);
        }
        SendBoxDbHelper.getInstance().updateStatus(this.uuid, status, error);
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrls(Map<String, String> photoUrls) {
        if (photoUrls == null)
            this.photoUrls = new HashMap<String, String>();
        else
            this.photoUrls = photoUrls;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    public void setServerPaths(List<String> serverPaths) {
        if (serverPaths == null)
            this.serverPaths = new ArrayList<String>();
        else
            this.serverPaths = serverPaths;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    /**
     * Copies only progress and status, leaving paths, URLs and error untouched.
     */
    public void copyProgressAndStatus(SendBoxModel data) {
        if (data == null) return;
        this.setProgress(new Integer(data.getProgress()));
        this.setStatus(new Integer(data.getStatus()));
    }


    /**
     * Takes progress, status, error and a new HashMap of the other model's photo URLs, so later
     * changes to one map do not reach the other. Paths and identifiers are not copied.
     */
    public void copyFrom(SendBoxModel data) {
        if (data == null) return;

        String error = null;

        if (data.getError() != null) {
            error = new String(data.getError());
        }

        this.setProgress(new Integer(data.getProgress()));
        this.setStatus(new Integer(data.getStatus()));
        this.setError(error);
        this.setPhotoUrls(new HashMap<String, String>(data.getPhotoUrls()));
    }


    public void deleteFromDb() {
        SendBoxDbHelper.getInstance().deleteByUuid(this.uuid);
    }


    /**
     * Returns -1 only when the path list is null.
     */
    public int getPhotoCount() {
        if (photoPaths == null) return -1;
        return photoPaths.size();
    }


    @Override
    public String toString() {
        return "SendBoxModel [dbid=" + this.dbId + ", uuid=" + this.uuid + ", name=" + this.name + ", json=" + this.json + ", error=" + this.error + ", id=" + id + ", createTime=" + this.createTime + ", type=" + this.getType() + ", status=" + this.status + ", photoPaths=" + this.photoPaths + ", serverPaths=" + this.serverPaths + ", photoUrls=" + this.photoUrls + ", photoPathsForUpload=" + this.photoPathsForUpload
                + ", photoPathsForUploadQueque=" + this.photoPathsForUploadQueue + ", progress=" + progress + "]";
    }


    /**
     * Counts the paths that have a non-null URL in photoUrls; for example, three paths with two
     * mapped give 2. Returns -1 if either collection is null.
     */
    public int getUploadedCount() {
        if (photoUrls == null || photoPaths == null) return -1;
        int count = 0;
        for (String picturePath : photoPaths) {
            boolean isUploaded = photoUrls.get(picturePath) != null;
            if (isUploaded) {
                count++;
            }
        }
        return count;
    }


    public String getError() {
        return error;
    }

    public long getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }
}
