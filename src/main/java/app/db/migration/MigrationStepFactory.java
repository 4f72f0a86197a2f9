package app.db.migration;

import app.db.Database;
import com.lanvevo.android.cache.CacheDatabases;

import java.util.ArrayList;
import java.util.List;

public final class MigrationStepFactory {
    // Each step moves the schema one version forward, so the cases fall through to add every later step.
    public static List<MigrationStep> stepsForVersion(int registryVersion) {
        List<MigrationStep> steps = new ArrayList<>();
        // Every step in the list shares the database returned by this single call.
        Database database = CacheDatabases.getDatabase();
        // Version 1 gets all eleven steps; 12, anything below 1 and any other value outside 1 to
        // 11 get an empty list.
        switch (registryVersion) {
            case 1:
                steps.add(new AddLjgrmcColumnStep(database));
            // Fall through
            case 2:
                steps.add(new GroupOwnerChangedMigrationStep(database));
            // Fall through
            case 3:
                steps.add(new AddGroupMessageEtColumnStep(database));
            // Fall through
            case 4:
                steps.add(new ScreenshotNotificationMigrationStep(database));
            // Fall through
            case 5:
                steps.add(new RegistryKeyInsertStep(database));
            // Fall through
            case 6:
                steps.add(new LikeBombMigrationStep(database));
            // Fall through
            case 7:
                steps.add(new AddSelfDestructTimeColumnStep(database));
            // Fall through
            case 8:
                steps.add(new SelfDestructMessageMigrationStep(database));
            // Fall through
            case 9:
                steps.add(new DeleteUserRegistryStep(database));
            // Fall through
            case 10:
                steps.add(new AddAnnouncementColumnStep(database));
            // Fall through
            case 11:
                // The step added under case N writes version N+1, so a new step belongs above
                // default as case 12 and must write 13.
                steps.add(new AddEncryptionColumnStep(database));
            // Fall through
            default:
                return steps;
        }
    }
}
