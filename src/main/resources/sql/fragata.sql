-- Fragata (PostgreSQL): the tables and columns that InventarioDAO reads.
create table bodega (bodega_id integer primary key, descripcion varchar(100));
create table inv_proveedor (proveedor_id integer primary key, proveedor_nombre varchar(200), ruc varchar(20));
create table inv_linea (linea_id integer primary key, descripcion varchar(100));
create table inv_grupo (linea_id integer, grupo_id integer, descripcion varchar(100), primary key (linea_id, grupo_id));
create table inv_subgrupo (linea_id integer, grupo_id integer, subgrupo_id integer, descripcion varchar(100),
  primary key (linea_id, grupo_id, subgrupo_id));
create table inv_fabricante (fabricante_id integer primary key, fabricante_nombre varchar(200));
create table inv_item (codigo_item integer primary key, codigo_empresa varchar(30), descripcion varchar(200),
  minimo integer, maximo integer, linea_id integer, grupo_id integer, subgrupo_id integer, fabricante_id integer,
  estado integer);
create table inv_costo_proveedor (codigo_item integer, proveedor_id integer, pvf numeric(12,4));
-- tipo 1 is stock in, any other tipo stock out
create table inv_inventario_kardex (coditem integer, bodega_id integer, fecha date, tipo integer, cant numeric(12,2),
  txtdescripcion varchar(100));
create table inv_ingresobodega_xoc (id integer primary key, docbodega_id integer, fecha_confirma timestamp);
create table inv_ingresobodega_xoc_det (cab_id integer, cod_item integer, cant_ingresada integer);
create table inv_inventario_serie (id integer primary key, item_fk integer, bodega_fk integer, serie varchar(50),
  id_ref_doc_in varchar(30), fechaingreso date, fecha_vencimiento date);
