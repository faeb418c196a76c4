-- Stand-in for SQL Server's GETDATE() on PostgreSQL: the server's current local date and time.
create or replace function getdate() returns timestamp language sql as $$ select localtimestamp $$;
