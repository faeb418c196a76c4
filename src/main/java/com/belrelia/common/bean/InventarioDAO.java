/*
 * Builds a stock and consumption report for warehouse 1 by running one fixed SQL query and turning
 * each result row into a ConsumoMensual bean. InventarioDAO keeps the Connection it is given, and
 * consultarConsumoMensual runs a statement on it and reads the rows in query order. The query
 * groups kardex movements per provider and item and adds several scalar subqueries: pending intake
 * quantities, the latest lot data, and per-month sums of 'Traslados' movements. The connection
 * must be open before the call, and nothing here closes it.
 */
package com.belrelia.common.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the connection, so every call builds, runs and closes a new statement and
 * returns a new list.
 */
public class InventarioDAO {

	/**
	 * Shared by every call on this instance. Ownership stays with the caller, since no method in
	 * the class closes it.
	 */
	private Connection con = null;

	/**
	 * The reference is stored without a check. A null connection only fails later, with a
	 * NullPointerException at prepareStatement.
	 */
	public InventarioDAO(Connection unaCon) {
		this.con = unaCon;
	}

	//Consumo mensual por traslados de los items de la bodega 1
	public List<ConsumoMensual> consultarConsumoMensual() throws SQLException {
			// Stays empty and is still returned when the query yields no rows.
			List<ConsumoMensual> lst = new ArrayList<ConsumoMensual>();
			// The derived table T joins kardex rows to warehouse, item, supplier cost, provider,
			// line, group, subgroup and manufacturer. Saldo is signed: tipo 1 adds cant and any
			// other tipo subtracts it, so entries of 10 (tipo 1) and 3 (tipo 2) give Existencia 7.
			// Grouping by provider and item makes an item with two inv_costo_proveedor providers
			// appear as two rows. In SQL, '''' is a one-character string holding a single quote,
			// so Ruc gets a leading quote and empty lot values become that quote.
			String sql = "select T.proveedor_nombre as Proveedor,'''' || T.ruc as Ruc,T.Bodega as Bodega,\n" + 
					"MAX(T.linea) as linea,MAX(T.grupo) as grupo,MAX(T.subgrupo) as subgrupo,\n" + 
					"MAX(T.fabricante_nombre) as Rotacion,\n" + 
					"T.codigo_empresa as Codigo,T.descripcion as Nombre_Item,MAX(T.minimo) AS minimo,MAX(T.maximo) AS maximo,\n" + 
					"cast (SUM(T.Saldo) as int) as Existencia\n" + 
					",CASE WHEN  (select SUM(cant_ingresada) from inv_ingresobodega_xoc_det where cab_id in (\n" + 
					"select id from inv_ingresobodega_xoc where docbodega_id=64 and fecha_confirma is null)\n" + 
					"and cod_item=T.codigo_item) IS NULL THEN 0 ELSE (select SUM(cant_ingresada) from inv_ingresobodega_xoc_det where cab_id in (\n" + 
					"select id from inv_ingresobodega_xoc where docbodega_id=64 and fecha_confirma is null)\n" + 
					"and cod_item=T.codigo_item)  END as Comprometido,\n" + 
					"MAX(T.pvf) as Precio,\n" + 
					"(select CASE WHEN ser.serie IS NULL OR ser.serie = '' THEN '''' ELSE 'documento: ' || ser.id_ref_doc_in || ', fecha de ingreso: ' || ser.fechaingreso END as Documento from inv_inventario_serie ser where ser.item_fk=T.codigo_item and ser.bodega_fk=1 order by ser.fechaingreso desc,ser.id desc limit 1) as Lote_Ultimo_Doc_Ingresado,\n" + 
					"(select CASE WHEN ser.serie IS NULL OR ser.serie = '' THEN '''' ELSE ser.serie END as Lote from inv_inventario_serie ser where ser.item_fk=T.codigo_item and ser.bodega_fk=1 order by ser.fechaingreso desc,ser.id desc limit 1) as Lote,\n" + 
					"(select ser.fecha_vencimiento from inv_inventario_serie ser where ser.item_fk=T.codigo_item and ser.bodega_fk=1 order by ser.fechaingreso desc,ser.id desc limit 1) as Fecha_Vencimiento ,\n" + 
					"MAX(T.estado) as estado\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-06-01' and kard_con.fecha <= '2018-06-30'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-06-01' and kard_con.fecha <= '2018-06-30'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Junio\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-07-01' and kard_con.fecha <= '2018-07-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-07-01' and kard_con.fecha <= '2018-07-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Julio\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-08-01' and kard_con.fecha <= '2018-08-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-08-01' and kard_con.fecha <= '2018-08-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Agosto\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-09-01' and kard_con.fecha <= '2018-09-30'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-09-01' and kard_con.fecha <= '2018-09-30'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Septiembre\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-10-01' and kard_con.fecha <= '2018-10-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-10-01' and kard_con.fecha <= '2018-10-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Octubre\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-11-01' and kard_con.fecha <= '2018-11-30'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-11-01' and kard_con.fecha <= '2018-11-30'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Noviembre\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-12-01' and kard_con.fecha <= '2018-12-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-12-01' and kard_con.fecha <= '2018-12-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Diciembre\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-06-01' and kard_con.fecha <= '2018-12-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2018-06-01' and kard_con.fecha <= '2018-12-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) / 7 END\n" + 
					"as Promedio\n" + 
					",CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2019-01-01' and kard_con.fecha <= '2019-01-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2019-01-01' and kard_con.fecha <= '2019-01-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Enero,\n" + 
					"CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2019-02-01' and kard_con.fecha <= '2019-02-28'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2019-02-01' and kard_con.fecha <= '2019-02-28'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Febrero,\n" + 
					"CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2019-03-01' and kard_con.fecha <= '2019-03-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2019-03-01' and kard_con.fecha <= '2019-03-31'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Marzo,\n" + 
					"CASE WHEN (select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2019-04-01' and kard_con.fecha <= '2019-04-30'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) IS NULL THEN 0.00 ELSE \n" + 
					"(select SUM(cant) from inv_inventario_kardex kard_con where kard_con.coditem = T.codigo_item  \n" + 
					"and kard_con.fecha >= '2019-04-01' and kard_con.fecha <= '2019-04-30'\n" + 
					"and kard_con.txtdescripcion = 'Traslados' and kard_con.bodega_id = 1) END\n" + 
					"as Abril\n" + 
					"FROM  (\n" + 
					"select pro.proveedor_nombre,pro.ruc,bod.descripcion as Bodega,ite.codigo_empresa,kar.fecha,ite.descripcion,ite.minimo,ite.maximo,\n" + 
					"case when kar.tipo = 1 then kar.cant else (kar.cant * -1) end as Saldo,\n" + 
					"cos.pvf,bod.bodega_id,ite.codigo_item,ite.linea_id,ite.grupo_id,ite.subgrupo_id,lin.descripcion as linea,gru.descripcion as grupo,sbg.descripcion as subgrupo,\n" + 
					"ite.estado,fab.fabricante_nombre\n" + 
					"from inv_inventario_kardex kar inner join bodega bod on kar.bodega_id=bod.bodega_id\n" + 
					"inner join inv_item ite on kar.coditem=ite.codigo_item\n" + 
					"inner join inv_costo_proveedor cos on ite.codigo_item=cos.codigo_item\n" + 
					"inner join inv_proveedor pro on cos.proveedor_id=pro.proveedor_id\n" + 
					"inner join inv_linea lin on ite.linea_id = lin.linea_id\n" + 
					"inner join inv_grupo gru on ite.grupo_id = gru.grupo_id and ite.linea_id = gru.linea_id\n" + 
					"inner join inv_subgrupo sbg on ite.subgrupo_id = sbg.subgrupo_id and ite.grupo_id = sbg.grupo_id and ite.linea_id = sbg.linea_id\n" + 
					"inner join inv_fabricante fab on ite.fabricante_id = fab.fabricante_id\n" + 
					") as T\n" + 
					"where T.bodega_id=1 \n" + 
					"group by T.proveedor_nombre,T.ruc,T.Bodega,T.codigo_item,T.codigo_empresa,T.descripcion \n" + 
					"order by T.proveedor_nombre,T.Bodega,linea,grupo,subgrupo,T.codigo_empresa ";
			
			// The statement has no parameters. The warehouse, document type, movement description
			// and month ranges are all literals inside the SQL.
			PreparedStatement unPs 	= this.con.prepareStatement(sql);
			ResultSet unRs 			= unPs.executeQuery();
			
			// Each row is one provider-and-item group from warehouse 1, already sorted by
			// provider, warehouse, line, group, subgroup and item code.
			while (unRs.next()) {
				ConsumoMensual bean = new ConsumoMensual();
				
				// JDBC matches column labels case-insensitively, so these lowercase names find the
				// unquoted aliases in the query.
				bean.setProveedor(unRs.getString("proveedor"));
				// The value keeps the leading single quote that the query puts before the ruc.
				bean.setRuc(unRs.getString("ruc"));
				bean.setBodega(unRs.getString("bodega"));
				bean.setLinea(unRs.getString("linea"));
				bean.setGrupo(unRs.getString("grupo"));
				bean.setSubgrupo(unRs.getString("subgrupo"));
				// Rotacion is filled from the manufacturer name, which the query reads as
				// MAX(fabricante_nombre).
				bean.setRotacion(unRs.getString("rotacion"));
				bean.setCodigo(unRs.getString("codigo"));
				bean.setNombre_item(unRs.getString("nombre_item"));
				// getInt returns 0 when the column is SQL NULL, so a missing minimum or maximum
				// reads as 0.
				bean.setMinimo(unRs.getInt("minimo"));
				bean.setMaximo(unRs.getInt("maximo"));
				// Existencia is the cast sum of signed Saldo over all kardex rows of the group.
				bean.setExistencia(unRs.getInt("existencia"));
				// Comprometido sums cant_ingresada from intake details whose header has
				// docbodega_id 64 and no fecha_confirma. The query's CASE turns a missing sum into
				// 0.
				bean.setComprometido(unRs.getInt("comprometido"));
				// Saldo is derived in Java rather than in SQL, for example 50 in stock minus 12
				// committed gives 38. It can be negative when the committed quantity is higher
				// than the stock.
				bean.setSaldo(unRs.getInt("existencia") - unRs.getInt("comprometido"));
				bean.setPrecio(unRs.getDouble("precio"));
				// The three lot columns come from the newest inv_inventario_serie row for the item
				// in warehouse 1, ordered by fechaingreso and then by id, both descending. If no
				// such row exists, the column is NULL and maps to an empty string. getString is
				// called twice, once to test and once to store.
				bean.setLote_ultimo_doc_ingresado((unRs.getString("lote_ultimo_doc_ingresado") == null ? "" : unRs.getString("lote_ultimo_doc_ingresado")));
				bean.setLote((unRs.getString("lote") == null ? "" : unRs.getString("lote")));
				// The expiry date is stored as text, in whatever format the driver gives to
				// getString.
				bean.setFecha_vencimiento((unRs.getString("fecha_vencimiento") == null ? "" : unRs.getString("fecha_vencimiento")));
				// Only 0 counts as inactive, and a NULL estado also reads as 0. Every other value
				// maps to "Activo".
				if (unRs.getInt("estado") == 0) {
					bean.setEstado("Inactivo");
				} else {
					bean.setEstado("Activo");
				}
				// Mes_1 to Mes_7 hold June to December of the first year and Mes_8 to Mes_11 hold
				// January to April of the next. Each value is the sum of cant for 'Traslados' rows
				// of warehouse 1 between fixed first and last days, or 0.00 when there are none,
				// read here as an int.
				bean.setMes_1(unRs.getInt("junio"));
				bean.setMes_2(unRs.getInt("julio"));
				bean.setMes_3(unRs.getInt("agosto"));
				bean.setMes_4(unRs.getInt("septiembre"));
				bean.setMes_5(unRs.getInt("octubre"));
				bean.setMes_6(unRs.getInt("noviembre"));
				bean.setMes_7(unRs.getInt("diciembre"));
				bean.setMes_8(unRs.getInt("enero"));
				bean.setMes_9(unRs.getInt("febrero"));
				bean.setMes_10(unRs.getInt("marzo"));
				bean.setMes_11(unRs.getInt("abril"));
				// Promedio is the June to December 'Traslados' sum divided by 7, the number of
				// those months. For example, a total of 140 gives 20. It is read as a double, and
				// items with no transfers get 0.00.
				bean.setPromedio(unRs.getDouble("promedio"));
				
				lst.add(bean);
			}
			
			// The result set is closed before its statement, and the connection stays open for the
			// caller to reuse or close.
			unRs.close();
			unPs.close();
			return lst;
		}

}
