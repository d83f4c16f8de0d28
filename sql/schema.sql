-- Base de datos de asistencia, su usuario y sus tablas: mariadb < sql/schema.sql
CREATE DATABASE IF NOT EXISTS asistencia CHARACTER SET utf8mb4;
USE asistencia;

CREATE TABLE IF NOT EXISTS actividad (
	id INT AUTO_INCREMENT PRIMARY KEY,
	nombre VARCHAR(45) NOT NULL,
	valor DECIMAL(12,2) NOT NULL
);

CREATE TABLE IF NOT EXISTS repartidor (
	id INT AUTO_INCREMENT PRIMARY KEY,
	nombre VARCHAR(45) NOT NULL
);

CREATE TABLE IF NOT EXISTS tarjeta (
	id INT AUTO_INCREMENT PRIMARY KEY,
	num_tarjeta CHAR(6) NOT NULL,
	id_actividad INT NOT NULL,
	id_repartidor INT NOT NULL,
	colaborador VARCHAR(20),
	estado VARCHAR(10),
	monto_pagado DECIMAL(12,2),
	nota VARCHAR(45),
	UNIQUE (num_tarjeta, id_actividad),
	FOREIGN KEY (id_actividad) REFERENCES actividad (id),
	FOREIGN KEY (id_repartidor) REFERENCES repartidor (id)
);

CREATE USER IF NOT EXISTS 'asistencia'@'localhost' IDENTIFIED BY 'asistencia';
GRANT SELECT, INSERT, UPDATE, DELETE ON asistencia.* TO 'asistencia'@'localhost';
