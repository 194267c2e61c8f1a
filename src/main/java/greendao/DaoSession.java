/*
 * Builds a session around one DAO for PremiumItem records. The constructor clones the
 * PremiumItemDao config from the shared map, gives the clone an identity scope of the requested
 * type, creates the DAO and registers it under the PremiumItem entity class. clear() empties that
 * identity scope's cached entities.
 */
package greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig premiumItemDaoConfig;


    private final PremiumItemDao premiumItemDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set next local to this session; a map without a
        // PremiumItemDao entry makes get return null and clone throw.
        premiumItemDaoConfig = daoConfigMap.get(PremiumItemDao.class).clone();
        premiumItemDaoConfig.initIdentityScope(type);

        premiumItemDao = new PremiumItemDao(premiumItemDaoConfig, this);

        registerDao(PremiumItem.class, premiumItemDao);
    }

    public void clear() {
        premiumItemDaoConfig.getIdentityScope().clear();
    }

    public PremiumItemDao getPremiumItemDao() {
        return premiumItemDao;
    }
}
