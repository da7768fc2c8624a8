package com.dorritro.artibox.diagnosis.data;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.lang.reflect.InvocationTargetException;

/**
 * Table helpers over the static dropTable/createTable methods that every greenDAO DAO has.
 */
public class DaoUtils {

    /**
     * Drops the DAO's table, with all its rows, and creates it empty in the current schema.
     */
    public static void recreateTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            daoClass.getMethod("dropTable", Database.class, boolean.class).invoke(null, db, true);
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
