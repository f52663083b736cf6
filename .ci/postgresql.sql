-- Test database of the JDBC and ODBC accessors (run as postgres in database zalrino by .ci/run).
SET client_min_messages = warning;
SET ROLE zalrino;
DROP TABLE IF EXISTS item;
CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20), price NUMERIC(8,2), made DATE);
INSERT INTO item VALUES (1, 'pen', 1.50, '2024-01-02'), (2, 'ink', NULL, '2024-02-03'), (3, 'pad', 3.00, NULL);
-- a procedure, which JDBC lists among the procedures, returning its rows through a cursor
CREATE OR REPLACE PROCEDURE item_above(min_id INT, INOUT result REFCURSOR DEFAULT NULL) LANGUAGE plpgsql
  AS 'BEGIN OPEN result FOR SELECT id, name FROM item WHERE id > min_id ORDER BY id; END';
