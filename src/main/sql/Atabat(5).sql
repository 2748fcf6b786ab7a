-- The app's bundled book: 518 pages in ten menus (types 0-9), their catalog, and the zyarat
-- texts. The build turns this file into the asset "Atabat(5).db".
CREATE TABLE tbl_text (ID INTEGER PRIMARY KEY, Text TEXT, Translate TEXT, lang INTEGER, TextOrder INTEGER, BibId INTEGER);
CREATE TABLE tbl_Pages (ID INTEGER PRIMARY KEY, PageNo INTEGER, HTML TEXT);
CREATE TABLE tbl_catalog (id INTEGER PRIMARY KEY, parent INTEGER, type INTEGER, page INTEGER, level INTEGER, section INTEGER, ViewOrder INTEGER, ordered INTEGER, title TEXT);
CREATE TABLE tbl_Zyarat (id INTEGER PRIMARY KEY, Title TEXT, ParentId INTEGER, StartOrder INTEGER, EndOrder INTEGER, BibId INTEGER, sound_link TEXT, sound_name TEXT, type INTEGER);

-- Book 1: three sentences a page; a page's sentence ids are (page - 1) * 3 + 1..3.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 1554)
INSERT INTO tbl_text SELECT i,
  'بند ' || ((i - 1) % 3 + 1) || ' از صفحه ' || ((i - 1) / 3 + 1) || ': السَّلامُ عَلَیْکُمْ یا اَهْلَ بَیْتِ النُّبُوَّةِ',
  'ترجمه بند ' || ((i - 1) % 3 + 1) || ' از صفحه ' || ((i - 1) / 3 + 1) || ': سلام بر شما ای خاندان نبوت',
  1, i, 1 FROM n;

-- Each page is a format string: head links, body attributes, tooltip panel, an empty slot, the
-- tooltip style, then the sentence attributes (%6$s) on every sentence.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 518)
INSERT INTO tbl_Pages SELECT i, i,
  '<html><head>%s</head><body %s>%s%s%s<div id=''parentdiv''><p>' ||
  (SELECT group_concat('<span id=''' || ID || ''' %6$s>' || Text || '</span><br/>', '')
     FROM tbl_text WHERE BibId = 1 AND TextOrder BETWEEN i * 3 - 2 AND i * 3) ||
  '</p></div></body></html>' FROM n;

-- The menus: a root row per type (its first page), two parts under it and two rows under each.
CREATE TEMP TABLE menu (t INTEGER, s INTEGER, e INTEGER, title TEXT);
INSERT INTO menu VALUES (0, 1, 10, 'دریچه'), (1, 11, 20, 'پیشگفتار'), (2, 21, 40, 'درآمد'),
  (3, 41, 120, 'زیارت نجف'), (4, 121, 180, 'زیارت کوفه'), (5, 181, 300, 'زیارت کربلا'),
  (6, 301, 360, 'زیارت بغداد'), (7, 361, 420, 'زیارت سامرا'), (8, 421, 470, 'زیارت جامعه'),
  (9, 471, 518, 'زیارت جامعه دوم');
CREATE TEMP TABLE k (k INTEGER);
INSERT INTO k VALUES (1), (2);
INSERT INTO tbl_catalog SELECT t + 1, NULL, t, s, 0, t, 0, 1, title FROM menu;
INSERT INTO tbl_catalog SELECT 100 + t * 10 + k, t + 1, NULL, s + (k - 1) * ((e - s + 1) / 2), 1, t, k, 2,
  'بخش ' || k || ': ' || title FROM menu, k;
INSERT INTO tbl_catalog SELECT 1000 + t * 10 + p.k * 2 + j.k - 1, 100 + t * 10 + p.k, NULL,
  s + (p.k - 1) * ((e - s + 1) / 2) + j.k * 2, 2, t, j.k, 3,
  'گفتار ' || j.k || ' از بخش ' || p.k FROM menu, k AS p, k AS j;

-- Zyarat texts (book 2): Persian lines (lang 1) and Arabic lines (lang 2) with translations.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 30)
INSERT INTO tbl_text SELECT 5000 + i,
  CASE WHEN i % 5 = 1 THEN 'زیارت، بخش ' || i ELSE 'اَلسَّلامُ عَلَیْکَ یا وَلِیَّ اللّهِ ' || i END,
  'سلام بر تو ای ولی خدا ' || i, CASE WHEN i % 5 = 1 THEN 1 ELSE 2 END, i, 2 FROM n;
INSERT INTO tbl_Zyarat VALUES
  (1, 'زیارت‌های نجف', NULL, NULL, NULL, NULL, NULL, NULL, 3),
  (2, 'زیارت‌های کربلا', NULL, NULL, NULL, NULL, NULL, NULL, 5),
  (3, 'زیارت‌های سامرا', NULL, NULL, NULL, NULL, NULL, NULL, 7),
  (11, 'زیارت امین الله 1', 1, 1, 10, 2, 'http://127.0.0.1:8089/atabat/sound/11.mp3', NULL, NULL),
  (12, 'زیارت وداع 2', 1, 11, 15, 2, NULL, NULL, NULL),
  (21, 'زیارت وارث 3', 2, 16, 25, 2, 'http://127.0.0.1:8089/atabat/sound/21.mp3', NULL, NULL),
  (31, 'زیارت جامعه کبیره 4', 3, 26, 30, 2, 'http://127.0.0.1:8089/atabat/sound/31.mp3', NULL, NULL);
