package org.lanbeto.atabat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.lanbeto.atabat.DB.DbContext2;

/** The catalog rules the menus and the reader rest on, on the bundled Atabat(5).db. */
public class CatalogRulesTest extends AppTestBase {

    private DbContext2 db() {
        DbContext2 db = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
        db.initialise();
        return db;
    }

    @Test
    public void menuRangeEndsBeforeTheNextMenuAndTypeNineAtTheLastPage() {
        assertArrayEquals(new int[]{1, 10, 10}, db().getMinMaxPage(0));
        assertArrayEquals(new int[]{421, 470, 50}, db().getMinMaxPage(8));
        assertArrayEquals(new int[]{471, 518, 48}, db().getMinMaxPage(9));
        assertEquals(518, db().getMaxPage());
    }

    @Test
    public void pageTitleIsTheCatalogEntryAtOrBeforeThePage() {
        // page 43 has its own entry; 44 has none and takes 43's; a level-0 root names its first page
        assertEquals("گفتار 1 از بخش 1", db().getPageTitleFromCatalog(43));
        assertEquals("گفتار 1 از بخش 1", db().getPageTitleFromCatalog(44));
        assertEquals("گفتار 2 از بخش 2", db().getPageTitleFromCatalog(518));
    }
}
