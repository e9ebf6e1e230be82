/*
 * Rewrites each report's permissions JSON from an object holding separate view, edit and admin
 * lists into one flat list whose entries each carry their category. upgrade parses the old shape
 * with Gson, flattens the three lists through createArray in view, edit, admin order, and saves
 * the new JSON back to the same report. A report whose text does not parse into the old shape
 * throws; the per-report catch logs it and leaves that report unchanged.
 */
package proficient.developer.plugins.jira.worklogpivot.upgrade.v1;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionsModel;

public class UpgradeTask200 implements ActiveObjectsUpgradeTask{

    private static final Logger log = LoggerFactory.getLogger(UpgradeTask200.class);
    private final Gson gson = new Gson();

    /**
     * Target type for parsing the stored permissions text in its old object shape.
     */
    private static final Type OLD_PERMISSION_TYPE = new TypeToken<PermissionsModel>(){}.getType();
    private static final Type NEW_PERMISSION_TYPE = new TypeToken<List<PermissionValueModel>>(){}.getType();

    public ModelVersion getModelVersion(){
        return ModelVersion.valueOf("200");
    }

    //we should get all reports and update permissions
    //all we need is to create new array with category and flat it into array
    public void upgrade(ModelVersion modelVersion, ActiveObjects activeObjects){
        log.debug("Upgrade Job started");
        activeObjects.migrate(ReportEntity.class);
        try {
            log.debug("Report Update started");
            ReportEntity[] reportEntities = activeObjects.find(ReportEntity.class);
            for (ReportEntity entity : reportEntities) {
                log.debug("working with id = " + entity.getID());
                try {
                    String oldPermissionsString = entity.getPermissions();
                    PermissionsModel oldPermissions = gson.fromJson(oldPermissionsString, OLD_PERMISSION_TYPE);
                    // Gson returns null for a null permissions column, so reports without
                    // permissions are skipped and not saved.
                    if(oldPermissions != null){
                        log.debug("old permission found, converting...");
                        List<PermissionValueModel> newPermissions = Lists.newArrayList();
                        newPermissions.addAll(createArray(oldPermissions.getView(), "view"));
                        newPermissions.addAll(createArray(oldPermissions.getEdit(), "edit"));
                        newPermissions.addAll(createArray(oldPermissions.getAdmin(), "admin"));
                        String newPermissionsString = gson.toJson(newPermissions);
                        entity.setPermissions(newPermissionsString);
                        entity.save();
                        log.debug("converted successfully");
                    }
                }catch(Exception e){
                    log.error("something went wrong due converting, report with id = " + entity.getID() + " was not correctly converted and may work unproperly", e);
                }
            }
            log.debug("Scripted Report Update finished successfully");
        }catch(Exception e){
            log.error("Something went wrong due report converting");
            e.printStackTrace();
        }
    }
    /**
     * Copies each entry's type and value with the given category, keeping their order. A null list
     * gives an empty list, so a missing view, edit or admin group adds nothing. Example: view
     * [{type t, value v}] becomes [{t, v, "view"}].
     */
    private List<PermissionValueModel> createArray(List<PermissionValueModel> array, String category){
        List<PermissionValueModel> newPermissions = Lists.newArrayList();
        if(array != null){
            for(PermissionValueModel val : array){
                newPermissions.add( new PermissionValueModel(val.getType(), val.getValue(), category));
            }
        }
        return newPermissions;
    }
}
