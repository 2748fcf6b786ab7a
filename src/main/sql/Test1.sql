-- The older reader's book: two lines on each of the 518 pages. The build turns this file into
-- the asset "Test1.db".
CREATE TABLE tbl_text (ID INTEGER PRIMARY KEY, PageID INTEGER, [Order] INTEGER, Text TEXT, Translate TEXT);
CREATE TABLE tbl_catalog (id INTEGER PRIMARY KEY, page INTEGER, level INTEGER, section INTEGER, ViewOrder INTEGER, title TEXT);
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 1036)
INSERT INTO tbl_text SELECT i, (i + 1) / 2, 2 - i % 2,
  'سطر ' || (2 - i % 2) || ' از صفحه ' || ((i + 1) / 2), 'ترجمه سطر ' || (2 - i % 2) FROM n;
INSERT INTO tbl_catalog VALUES (1, 1, 0, 0, 1, 'آغاز کتاب'), (2, 260, 1, 0, 2, 'نیمه کتاب');
