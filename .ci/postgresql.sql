-- Test database of the JDBC and ODBC accessors and the driver stand-ins (run as postgres in database zalrino by .ci/databases).
SET client_min_messages = warning;
SET ROLE zalrino;
DROP TABLE IF EXISTS item;
CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20), price NUMERIC(8,2), made DATE);
INSERT INTO item VALUES (1, 'pen', 1.50, '2024-01-02'), (2, 'ink', NULL, '2024-02-03'), (3, 'pad', 3.00, NULL);
-- a procedure, which JDBC lists among the procedures, returning its rows through a cursor
CREATE OR REPLACE PROCEDURE item_above(min_id INT, INOUT result REFCURSOR DEFAULT NULL) LANGUAGE plpgsql
  AS 'BEGIN OPEN result FOR SELECT id, name FROM item WHERE id > min_id ORDER BY id; END';
-- functions for function queries (PgJDBC runs {call f(?,..)} as a SELECT of f, binds the values as
-- varchar and leaves out the OUT parameters): item_rows returns the rows (the SQL Server accessor
-- reads them as its result set), item_hold a cursor in its last parameter (the JDBC, ODBC and
-- cursor-registering accessors), declared WITH HOLD to stay open after the autocommitted call
CREATE OR REPLACE FUNCTION item_rows(min_id VARCHAR) RETURNS TABLE(id INT, name VARCHAR) LANGUAGE sql
  AS 'SELECT id, name FROM item WHERE id > CAST(min_id AS INT) ORDER BY id';
CREATE OR REPLACE FUNCTION item_hold(min_id VARCHAR, OUT result REFCURSOR) LANGUAGE plpgsql AS $$
BEGIN
  result := 'item_hold';
  IF EXISTS (SELECT FROM pg_cursors WHERE name = 'item_hold') THEN EXECUTE 'CLOSE item_hold'; END IF;
  EXECUTE 'DECLARE item_hold CURSOR WITH HOLD FOR SELECT id, name FROM item WHERE id > CAST($1 AS INT) ORDER BY id' USING min_id;
END $$;
