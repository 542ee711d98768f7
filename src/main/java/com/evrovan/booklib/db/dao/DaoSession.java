package com.evrovan.booklib.db.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookDaoConfig;
    private final DaoConfig bookLabelDaoConfig;
    private final DaoConfig readProgressDaoConfig;
    private final DaoConfig readTimeRecordDaoConfig;

    private final BookDao bookDao;
    private final BookLabelDao bookLabelDao;
    private final ReadProgressDao readProgressDao;
    private final ReadTimeRecordDao readTimeRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        bookLabelDaoConfig = daoConfigMap.get(BookLabelDao.class).clone();
        bookLabelDaoConfig.initIdentityScope(type);

        readProgressDaoConfig = daoConfigMap.get(ReadProgressDao.class).clone();
        readProgressDaoConfig.initIdentityScope(type);

        readTimeRecordDaoConfig = daoConfigMap.get(ReadTimeRecordDao.class).clone();
        readTimeRecordDaoConfig.initIdentityScope(type);

        bookDao = new BookDao(bookDaoConfig, this);
        bookLabelDao = new BookLabelDao(bookLabelDaoConfig, this);
        readProgressDao = new ReadProgressDao(readProgressDaoConfig, this);
        readTimeRecordDao = new ReadTimeRecordDao(readTimeRecordDaoConfig, this);

        registerDao(Book.class, bookDao);
        registerDao(BookLabel.class, bookLabelDao);
        registerDao(ReadProgress.class, readProgressDao);
        registerDao(ReadTimeRecord.class, readTimeRecordDao);
    }
    
    public void clear() {
        bookDaoConfig.clearIdentityScope();
        bookLabelDaoConfig.clearIdentityScope();
        readProgressDaoConfig.clearIdentityScope();
        readTimeRecordDaoConfig.clearIdentityScope();
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public BookLabelDao getBookLabelDao() {
        return bookLabelDao;
    }

    public ReadProgressDao getReadProgressDao() {
        return readProgressDao;
    }

    public ReadTimeRecordDao getReadTimeRecordDao() {
        return readTimeRecordDao;
    }

}
