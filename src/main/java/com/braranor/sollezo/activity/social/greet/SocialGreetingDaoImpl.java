/*
 * Keeps greeting rows in the app database through the DatabaseManager that DaoManager supplies,
 * matching rows by the source column or by the fromid and source pair. Writes use replace for
 * updates and delete for removal, with async listeners that call the caller's GreetingCallback and
 * then SocialGreetingManager.notifyGreetingUpdated, so views listening for that broadcast can
 * reload after a completed write. Reads by source return rows newest first by time and attach the
 * sender's user model looked up by fromId. When the database manager is unavailable, writes return
 * without calling back and reads return null.
 */
package com.braranor.sollezo.activity.social.greet;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.SocialGreetingModel;

import java.util.List;

public class SocialGreetingDaoImpl implements GreetingRepository
{
    @Override
    public void acceptGreetings( List<SocialGreetingModel> greetings, final GreetingCallback callback)
    {
        DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
        // Returns without calling back, so a caller waiting for onDone is never released while the
        // database is unavailable.
        if (manager == null)
        {
            return;
        }
        // An empty list skips the database but still calls onDone, so waiting callers are
        // released. No update broadcast is sent in that case.
        if (greetings.size() == 0)
        {
            if (callback != null)
            {
                callback.onDone();
            }
            return;
        }
        // The whole list is written in one replace call. onPostExecute runs once afterwards and
        // calls back before broadcasting the update.
        manager.replace(SocialGreetingModel.class, greetings, new DBOperateAsyncListener()
        {

            @Override
            public <T extends BaseModel> void onPostExecute(DatabaseOptionType operationType, Class<T> clazz, List<T> validedData,
                    List<T> replacedData)
            {
                if (callback != null)
                {
                    callback.onDone();
                }
                SocialGreetingManager.notifyGreetingUpdated();
            }

        });
    }

    @Override
    public List<SocialGreetingModel> getGreetingsBySource(long source)
    {
        String whereClause = "source=?";
        String[] whereArgs = new String[] { "" + source };
        DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();

        if (manager == null)
        {
            return null;
        }
        // No row limit: every greeting with this source is returned, newest time first.
        List<SocialGreetingModel> localGreetingModels = manager.select(SocialGreetingModel.class, null, whereClause, whereArgs, null, null, "time desc", null);

        if (localGreetingModels != null && localGreetingModels.size() > 0)
        {
            for (SocialGreetingModel socialGreetingModel : localGreetingModels)
            {
                // Each row gets its sender's user model by fromId, one lookup per row, so callers
                // can show the sender without further queries.
                socialGreetingModel.setUserModel(UserManager2.getUserById(socialGreetingModel.getFromId()));
            }
        }
        return localGreetingModels;
    }

    @Override
    public SocialGreetingModel getGreetingByIndex(int source)
    {
        String whereClause = "source=?";
        String[] whereArgs = new String[] { "" + source };
        DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
        if (manager == null)
        {
            return null;
        }
        // This is the same query as the list by source but limited to one row, so it yields the
        // newest greeting for that source or null.
        List<SocialGreetingModel> localGreetingModels = manager.select(SocialGreetingModel.class, null, whereClause, whereArgs, null, null, "time desc", "1");

        if (localGreetingModels != null && localGreetingModels.size() > 0)
        {
            for (SocialGreetingModel socialGreetingModel : localGreetingModels)
            {
                socialGreetingModel.setUserModel(UserManager2.getUserById(socialGreetingModel.getFromId()));
            }
            return localGreetingModels.get(0);
        }
        return null;
    }

    @Override
    public SocialGreetingModel saveGreeting(SocialGreetingModel greeting)
    {
        if (greeting == null)
        {
            return null;
        }
        // Only reads. It returns the first row that matches both sender and source, or null.
        // Nothing is written, and no user model is attached.
        String whereClause = "fromid=? and source=?";
        String[] whereArgs = new String[] { "" + greeting.getFromId(), "" + greeting.getSource() };
        DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
        if (manager == null)
        {
            return null;
        }
        List<SocialGreetingModel> controls = manager.select(SocialGreetingModel.class, null, whereClause, whereArgs, null, null, null, null);

        if (controls == null || controls.isEmpty())
        {
            return null;
        }
        return controls.get(0);
    }

    @Override
    public void rejectGreeting(SocialGreetingModel greeting, final GreetingCallback callback)
    {
        DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
        if (manager == null)
        {
            return;
        }
        if (greeting == null)
        {
            return;
        }
        // Single-model replace. The callback and the update broadcast follow the completed write.
        manager.replace(SocialGreetingModel.class, greeting, new DBOperateAsyncListener()
        {

            @Override
            public <T extends BaseModel> void onPostExecute(DatabaseOptionType operationType, Class<T> clazz, List<T> validedData,
                    List<T> replacedData)
            {
                if (callback != null)
                {
                    callback.onDone();
                }
                SocialGreetingManager.notifyGreetingUpdated();
            }

        });
    }

    @Override
    public void acceptGreeting(SocialGreetingModel greeting, final GreetingCallback callback)
    {
        DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();

        if (manager == null)
        {
            return;
        }
        // Every row with this sender and source is deleted, and the model's other fields are
        // ignored. A model from buildGreeting with just those two fields set is therefore enough.
        String whereClause = "fromid=? and source=?";
        String[] whereArgs = new String[] { "" + greeting.getFromId(), "" + greeting.getSource() };
        manager.delete(SocialGreetingModel.class, whereClause, whereArgs, new DBOperateDeleteListener(){

            @Override
            public <T extends BaseModel> void onDeleteCallback(Class<T> deletedClass, int count)
            {
                if (callback != null)
                {
                    callback.onDone();
                }
                SocialGreetingManager.notifyGreetingUpdated();
            }

        });

    }

    @Override
    public void removeGreetings(List<SocialGreetingModel> greetings)
    {
        DatabaseManager manager = DaoManager.getInstance().getDatabaseManager();
        if (manager == null)
        {
            return;
        }
        // Each greeting is deleted through acceptGreeting with no callback, and each of those
        // deletes still broadcasts when it completes. One more broadcast is sent right after the
        // deletes are issued, without waiting on them.
        for (SocialGreetingModel greeting : greetings) {
            acceptGreeting(greeting,null);
        }
        SocialGreetingManager.notifyGreetingUpdated();
    }
}
