-- DS: copied to files/ds. ObdDataDatabase opens it beside dataFirst but never queries it. Its
-- only query, DataBaseUtils.queryTextByMid (table text_en), runs in the box protocol's mode 06
-- read, which no screen reaches with an ELM adapter, so the file holds no tables.
PRAGMA user_version = 1;
