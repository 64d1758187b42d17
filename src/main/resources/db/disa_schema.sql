-- DISA dictionary tables (MariaDB / MySQL) with the sample rows of the sample working folder.
-- Loaded by db/start-db.sh into the database `disa`; loading it again puts the sample rows back.
SET NAMES utf8mb4;

-- Jiana user dictionary: tag 'noun' -> disa.user.ks, 'comp' -> disa.cnlist.ks,
-- 'unregistered' = compound words DicLoader met in DISA_MEAN
DROP TABLE IF EXISTS DISA_JIANA_USERDIC;
CREATE TABLE DISA_JIANA_USERDIC (
  `seq` int NOT NULL AUTO_INCREMENT,
  `word` varchar(255) NOT NULL,
  `tag` varchar(32) NOT NULL DEFAULT 'noun',
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Jiana prefer list (disa_acc.pre): eojeol and its analysis, morphemes separated by spaces
DROP TABLE IF EXISTS DISA_JIANA_PREFER;
CREATE TABLE DISA_JIANA_PREFER (
  `seq` int NOT NULL AUTO_INCREMENT,
  `word` varchar(255) NOT NULL,
  `prefer_result` varchar(1024) NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- named entities (PLOT map, DISA category): id = entity name ($...), catid = its category
DROP TABLE IF EXISTS DISA_ENTITY;
CREATE TABLE DISA_ENTITY (
  `seq` int NOT NULL AUTO_INCREMENT,
  `id` varchar(128) NOT NULL,
  `catid` varchar(128) NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- mean tags (plot_category.dic, plot_synonym.dic): word, its tag in the category, synonyms (comma separated)
DROP TABLE IF EXISTS DISA_MEAN;
CREATE TABLE DISA_MEAN (
  `seq` int NOT NULL AUTO_INCREMENT,
  `catid` varchar(128) NOT NULL,
  `tag` varchar(128) NOT NULL,
  `word` varchar(255) NOT NULL,
  `synonym_word` varchar(2048) NOT NULL DEFAULT '',
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- mean tags added through applyInfoSynonymDic (emptied and refilled by it)
DROP TABLE IF EXISTS DISA_MEAN_INFO;
CREATE TABLE DISA_MEAN_INFO (
  `seq` int NOT NULL AUTO_INCREMENT,
  `catid` varchar(128) NOT NULL,
  `tag` varchar(128) NOT NULL,
  `word` varchar(255) NOT NULL,
  `synonym_word` varchar(2048) NOT NULL DEFAULT '',
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- tree of the mean tags of a category: path = ids from the root down to the row itself, '/' separated
DROP TABLE IF EXISTS DISA_MEAN_TREE;
CREATE TABLE DISA_MEAN_TREE (
  `id` int NOT NULL,
  `catid` varchar(128) NOT NULL,
  `tag` varchar(128) NOT NULL,
  `path` varchar(512) NOT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DISA grammar (disa_pattern.dic); ORDER_IGNORE 'T'/'F'; SENT_N 1..5 or 0
DROP TABLE IF EXISTS DISA_GRAMMAR;
CREATE TABLE DISA_GRAMMAR (
  `seq` int NOT NULL AUTO_INCREMENT,
  `catid` varchar(128) NOT NULL,
  `grammar` varchar(2048) NOT NULL,
  `DECISION` varchar(128) NOT NULL,
  `relation` varchar(512) DEFAULT NULL,
  `ORDER_IGNORE` char(1) NOT NULL DEFAULT 'F',
  `SENT_N` int NOT NULL DEFAULT 0,
  `rank` int NOT NULL DEFAULT 0,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DISA filter (disa_filter.dic)
DROP TABLE IF EXISTS DISA_GRAMMAR_FILTER;
CREATE TABLE DISA_GRAMMAR_FILTER (
  `seq` int NOT NULL AUTO_INCREMENT,
  `catid` varchar(128) NOT NULL,
  `grammar` varchar(2048) NOT NULL,
  `filter_option` varchar(128) NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DISA merge (disa_merge.dic): org_gram is merged into the named entity mrg_gram
DROP TABLE IF EXISTS DISA_GRAMMAR_MERGE;
CREATE TABLE DISA_GRAMMAR_MERGE (
  `seq` int NOT NULL AUTO_INCREMENT,
  `catid` varchar(128) NOT NULL,
  `org_gram` varchar(2048) NOT NULL,
  `mrg_gram` varchar(128) NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DISA macros (disa_macro.dic): one #PAT line per line of grammar
DROP TABLE IF EXISTS DISA_GRAMMAR_MACRO;
CREATE TABLE DISA_GRAMMAR_MACRO (
  `seq` int NOT NULL AUTO_INCREMENT,
  `catid` varchar(128) NOT NULL,
  `grm_name` varchar(128) NOT NULL,
  `grammar` text NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PLOT patterns: pat_type LEFT, RIGHT (plot_left/right.pat) or a centre type (plot_center.pat):
-- CENTER, L-CENTER, R-CENTER, L&R-CENTER, L|R-CENTER, SYMBOL; len orders them (longest first)
DROP TABLE IF EXISTS DISA_PATTERN;
CREATE TABLE DISA_PATTERN (
  `seq` int NOT NULL AUTO_INCREMENT,
  `pattern` varchar(1024) NOT NULL,
  `pat_type` varchar(32) NOT NULL,
  `tag` varchar(128) NOT NULL,
  `len` int NOT NULL DEFAULT 0,
  `NP_EXPAND_NE` varchar(32) DEFAULT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PLOT prefer patterns (plot_prefer.pat): left|centre|right words
DROP TABLE IF EXISTS DISA_PATTERN_PREFER;
CREATE TABLE DISA_PATTERN_PREFER (
  `id` int NOT NULL AUTO_INCREMENT,
  `pattern` varchar(1024) NOT NULL,
  `pat_type` varchar(32) NOT NULL,
  `tag` varchar(128) NOT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PLOT remove patterns (plot_remove.pat)
DROP TABLE IF EXISTS DISA_PATTERN_REMOVE;
CREATE TABLE DISA_PATTERN_REMOVE (
  `seq` int NOT NULL AUTO_INCREMENT,
  `pattern` varchar(1024) NOT NULL,
  `pat_type` varchar(32) NOT NULL,
  `tag` varchar(128) NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PLOT tag groups: the tags (one a line) standard_tag stands for
DROP TABLE IF EXISTS DISA_TAG_GROUP;
CREATE TABLE DISA_TAG_GROUP (
  `seq` int NOT NULL AUTO_INCREMENT,
  `standard_tag` varchar(128) NOT NULL,
  `tag` text NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PLOT tag specialisation: TAG with LEXICAL becomes NEWTAG
DROP TABLE IF EXISTS DISA_TAG_SPEC;
CREATE TABLE DISA_TAG_SPEC (
  `seq` int NOT NULL AUTO_INCREMENT,
  `TAG` varchar(128) NOT NULL,
  `LEXICAL` varchar(255) NOT NULL,
  `NEWTAG` varchar(128) NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PLOT stopwords: LEX with TAG is dropped; MATCHED 'SYLLABLE' or 'WORD'
DROP TABLE IF EXISTS DISA_FILTER_ENTITY;
CREATE TABLE DISA_FILTER_ENTITY (
  `seq` int NOT NULL AUTO_INCREMENT,
  `LEX` varchar(255) NOT NULL,
  `TAG` varchar(128) NOT NULL,
  `MATCHED` varchar(16) NOT NULL DEFAULT 'WORD',
  `CATID` varchar(128) NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PLOT entity extraction: entities of a category and their priority
DROP TABLE IF EXISTS DISA_ENTITY_EXTRACT;
CREATE TABLE DISA_ENTITY_EXTRACT (
  `seq` int NOT NULL AUTO_INCREMENT,
  `CATID` varchar(128) NOT NULL,
  `EXTRACT_ENTITY` varchar(128) NOT NULL,
  `PRIORITY` varchar(16) NOT NULL DEFAULT '1',
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- objects inferred from predicates (disa_inferObject.map)
DROP TABLE IF EXISTS disa_infer_object;
CREATE TABLE disa_infer_object (
  `seq` int NOT NULL AUTO_INCREMENT,
  `predicate` varchar(255) NOT NULL,
  `object` varchar(255) NOT NULL,
  PRIMARY KEY (`seq`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- example documents (DBConnector.uploadFile writes, DBDownloader reads)
DROP TABLE IF EXISTS disa_example;
CREATE TABLE disa_example (
  `id` int NOT NULL AUTO_INCREMENT,
  `filename` varchar(512) NOT NULL,
  `bodytext` mediumtext NOT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- subject words (DBConnector.uploadTabFile writes)
DROP TABLE IF EXISTS emo_subject;
CREATE TABLE emo_subject (
  `id` int NOT NULL AUTO_INCREMENT,
  `word` varchar(255) NOT NULL,
  `type` varchar(64) NOT NULL,
  `tag` varchar(128) NOT NULL,
  `synonym` varchar(2048) NOT NULL DEFAULT '',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- sample rows
-- The rows below download to the sample dictionaries of sample/resources: the DISA grammar,
-- filter, merge and macro dictionaries and the PLOT category dictionary the sample sentences
-- ("그랜저는 디자인과 가격이 좋아요", ...) match, with the Jiana user and compound nouns.

INSERT INTO DISA_JIANA_USERDIC (word, tag) VALUES
 ('가성비', 'noun'),
 ('신형+쏘나타', 'comp'),
 ('그랜저하이브리드', 'comp');

INSERT INTO DISA_JIANA_PREFER (word, prefer_result) VALUES
 ('별로예요', '별로/MAG 이/VCP 에요/EF');

-- DISA categories and their named entities (plot_map.pat, disa_category.dic: the last entity of a
-- category is the category's own)
INSERT INTO DISA_ENTITY (id, catid) VALUES
 ('$ATTR', 'COMMON'),
 ('$BRAND', 'CAR'),
 ('$PRODUCT', 'CAR'),
 ('$PHONE', 'PHONE');

INSERT INTO DISA_MEAN (catid, tag, word, synonym_word) VALUES
 ('CAR', '$PRODUCT', '그랜저', '그렌저,GRANDEUR'),
 ('CAR', '$PRODUCT', '쏘나타', ''),
 ('CAR', '$PRODUCT', '모하비', ''),
 ('CAR', '$PRODUCT', '베라크루즈', ''),
 ('CAR', '$BRAND', '현대', ''),
 ('CAR', '$BRAND', '기아', ''),
 ('CAR', '$ATTR', '디자인', ''),
 ('CAR', '$ATTR', '가격', ''),
 ('CAR', '$ATTR', '승차감', ''),
 ('CAR', '$ATTR', '주행성', ''),
 ('CAR', '$ATTR', '연비', ''),
 ('CAR', '$ATTR', '성능', ''),
 ('CAR', '@POS', '좋', ''),
 ('CAR', '@POS', '뛰어나', ''),
 ('CAR', '@NEG', '나쁘', ''),
 ('CAR', '@NEG', '비싸', ''),
 ('CAR', '#NOT', '않', ''),
 ('CAR', '%무엇', '무엇', ''),
 ('PHONE', '$PHONE', '갤럭시', ''),
 ('PHONE', '$PHONE', '아이폰', 'IPHONE'),
 ('PHONE', '$ATTR', '디자인', ''),
 ('PHONE', '$ATTR', '가격', ''),
 ('PHONE', '$ATTR', '화면', ''),
 ('PHONE', '$ATTR', '성능', ''),
 ('PHONE', '@POS', '좋', ''),
 ('PHONE', '@POS', '뛰어나', ''),
 ('PHONE', '@NEG', '나쁘', ''),
 ('PHONE', '@NEG', '비싸', ''),
 ('PHONE', '#NOT', '않', ''),
 ('PHONE', '%무엇', '무엇', ''),
 ('PHONE', '#DISPLAY-S', '액정', 'LCD');

-- #DISPLAY-S words are also tagged with its parent #PART (with the suffix: #PART-S)
INSERT INTO DISA_MEAN_TREE (id, catid, tag, path) VALUES
 (1, 'PHONE', '#PART', '1'),
 (2, 'PHONE', '#DISPLAY-S', '1/2');

INSERT INTO DISA_GRAMMAR (catid, grammar, DECISION, relation, ORDER_IGNORE, SENT_N, `rank`) VALUES
 ('COMMON', '(ATTRS) [<3] (POS_PRED)', 'POSITIVE', NULL, 'F', 0, 1),
 ('COMMON', '(ATTRS) [<3] (NEG_PRED)', 'NEGATIVE', NULL, 'F', 0, 2),
 ('COMMON', '%무엇 [<3] $ATTR_O [<3] (POS_PRED)', 'VERY_POSITIVE', NULL, 'F', 0, 3),
 ('COMMON', '(POS_PRED) [<2] $ATTR_O', 'POSITIVE', NULL, 'F', 0, 4),
 ('CAR', '$PRODUCT_S [<5] (ATTRS) [<3] (POS_PRED)', 'POSITIVE', NULL, 'F', 0, 5),
 ('CAR', '$PRODUCT_S [>4] (ATTRS) [<3] (POS_PRED)', 'POSITIVE', NULL, 'F', 0, 6),
 ('CAR', '$PRODUCT_S [<5] (ATTRS) [<3] (NEG_PRED)', 'NEGATIVE', NULL, 'F', 0, 7),
 ('PHONE', '$PHONE_S [<3] {$ATTR_O [<3]} 2 @POS', 'POSITIVE', NULL, 'T', 1, 8),
 ('PHONE', '$PHONE_S [<3] {$ATTR_O [<3]} 2 @NEG', 'NEGATIVE', NULL, 'F', 0, 9);

INSERT INTO DISA_GRAMMAR_FILTER (catid, grammar, filter_option) VALUES
 ('COMMON', '%광고', 'SKIP'),
 ('COMMON', '$ATTR [<3] @POS %지만', 'CUT'),
 ('CAR', '$PRODUCT %보다', 'DETAG');

INSERT INTO DISA_GRAMMAR_MERGE (catid, org_gram, mrg_gram) VALUES
 ('COMMON', '$ATTR %대비 $ATTR', '$ATTR'),
 ('CAR', '$BRAND $PRODUCT', '$PRODUCT');

INSERT INTO DISA_GRAMMAR_MACRO (catid, grm_name, grammar) VALUES
 ('COMMON', 'ATTRS', '$ATTR_O\r\n$ATTR_O [<3] $ATTR_O'),
 ('COMMON', 'POS_PRED', '@POS'),
 ('COMMON', 'NEG_PRED', '@NEG\r\n(POS_PRED) [<3] #NOT'),
 ('CAR', 'ATTRS', '$ATTR_O\r\n$ATTR_O [<3] $ATTR_O'),
 ('CAR', 'POS_PRED', '@POS\r\n@NEG [<3] #NOT'),
 ('CAR', 'NEG_PRED', '@NEG\r\n@POS [<3] #NOT');

INSERT INTO DISA_PATTERN (pattern, pat_type, tag, len, NP_EXPAND_NE) VALUES
 ('(그랜저,쏘나타)', 'CENTER', '$PRODUCT', 2, 'R'),
 ('(갤럭시,아이폰)', 'L&R-CENTER', '$PHONE', 1, NULL),
 ('(신형,구형)', 'LEFT', '$PRODUCT', 1, NULL),
 ('(시리즈,모델)', 'RIGHT', '$PRODUCT', 1, NULL);

INSERT INTO DISA_PATTERN_PREFER (id, pattern, pat_type, tag) VALUES
 (1, '|그랜저|', 'CENTER', '$PRODUCT');

INSERT INTO DISA_PATTERN_REMOVE (pattern, pat_type, tag) VALUES
 ('|현대|백화점', 'R-CENTER', '$BRAND');

INSERT INTO DISA_TAG_GROUP (standard_tag, tag) VALUES
 ('@POS', '@^?POS_.*\n@^?GOOD_.*'),
 ('@NEG', '@^?NEG_.*');

INSERT INTO DISA_TAG_SPEC (TAG, LEXICAL, NEWTAG) VALUES
 ('$BRAND', '현대', '$BRAND-S0');

INSERT INTO DISA_FILTER_ENTITY (LEX, TAG, MATCHED, CATID) VALUES
 ('차', '$PRODUCT', 'SYLLABLE', 'CAR'),
 ('신차', '$PRODUCT', 'WORD', 'CAR');

INSERT INTO DISA_ENTITY_EXTRACT (CATID, EXTRACT_ENTITY, PRIORITY) VALUES
 ('CAR', '$PRODUCT', '1'),
 ('CAR', '$ATTR', '2'),
 ('PHONE', '$PHONE', '1');

INSERT INTO disa_infer_object (predicate, object) VALUES
 ('비싸', '가격'),
 ('저렴하', '가격'),
 ('빠르', '속도'),
 ('조용하', '소음');

INSERT INTO disa_example (filename, bodytext) VALUES
 ('그랜저_시승기.txt', '그랜저는 디자인과 가격이 좋아요.'),
 ('승차감_후기.txt', '무엇보다 승차감이 좋았습니다. 승차감과 디자인이 좋았습니다.');

INSERT INTO emo_subject (word, type, tag, synonym) VALUES
 ('대한민국', '법률', '@country', '한국,남한'),
 ('미국', '법률', '@country', '미합중국');
