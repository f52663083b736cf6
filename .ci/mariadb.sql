-- Test database of the MySQL accessor (run as MariaDB's root by .ci/run).
CREATE DATABASE IF NOT EXISTS zalrino;
CREATE USER IF NOT EXISTS 'zalrino'@'localhost' IDENTIFIED BY 'zalrino';
CREATE USER IF NOT EXISTS 'zalrino'@'127.0.0.1' IDENTIFIED BY 'zalrino';
GRANT ALL ON zalrino.* TO 'zalrino'@'localhost';
GRANT ALL ON zalrino.* TO 'zalrino'@'127.0.0.1';
USE zalrino;
DROP TABLE IF EXISTS item;
CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20), price DECIMAL(8,2), made DATE);
INSERT INTO item VALUES (1, 'pen', 1.50, '2024-01-02'), (2, 'ink', NULL, '2024-02-03'), (3, 'pad', 3.00, NULL);
DROP PROCEDURE IF EXISTS item_above;
CREATE DEFINER = 'zalrino'@'localhost' PROCEDURE item_above(IN min_id INT) SELECT id, name FROM item WHERE id > min_id ORDER BY id;
